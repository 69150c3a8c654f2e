// Stand-in for the ironSource LevelPlay privacy settings: it logs the meta data and consent it gets.
package com.unity3d.mediation;

import android.util.Log;

public class LevelPlay {
    private static final String TAG = "LevelPlay";

    public static void setMetaData(String key, String value) {
        Log.d(TAG, "setMetaData " + key + "=" + value);
    }

    public static void setConsent(boolean consent) {
        Log.d(TAG, "setConsent " + consent);
    }
}
