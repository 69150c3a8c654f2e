// Stand-in for the Audience Network settings: it logs what it is given.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    private static final String TAG = "AdSettings";

    public static void setDebugBuild(boolean debugBuild) {
        Log.d(TAG, "setDebugBuild " + debugBuild);
    }

    public static void setMixedAudience(boolean mixedAudience) {
        Log.d(TAG, "setMixedAudience " + mixedAudience);
    }

    public static void setDataProcessingOptions(String[] options) {
        Log.d(TAG, "setDataProcessingOptions " + Arrays.toString(options));
    }
}
