// Stand-in for the Vungle SDK's privacy settings: it logs what it is given.
package com.vungle.ads;

import android.util.Log;

public final class VunglePrivacySettings {
    private static final String TAG = "VunglePrivacySettings";

    public static void setGDPRStatus(boolean consent, String version) {
        Log.d(TAG, "setGDPRStatus " + consent + " " + version);
    }

    public static void setCOPPAStatus(boolean coppa) {
        Log.d(TAG, "setCOPPAStatus " + coppa);
    }

    public static void setCCPAStatus(boolean consent) {
        Log.d(TAG, "setCCPAStatus " + consent);
    }
}
