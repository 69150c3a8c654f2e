package com.cydevan.beacon.ads;

/**
 * Settings the game sets for every ad network; the adapters read them when they load or show.
 */
public class AdsSettings {
    private static volatile boolean s_audioMuted = false;
    private static volatile boolean s_limitedDataUse = false;

    public static boolean getAudioMuted() {
        return s_audioMuted;
    }

    public static void setAudioMuted(boolean muted) {
        s_audioMuted = muted;
    }

    public static boolean getLimitedDataUse() {
        return s_limitedDataUse;
    }

    public static void setLimitedDataUse(boolean limitedDataUse) {
        s_limitedDataUse = limitedDataUse;
    }
}
