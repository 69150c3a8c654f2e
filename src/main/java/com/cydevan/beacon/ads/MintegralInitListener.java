/*
 * Holds a parameter map and two ids captured when Mintegral initialization starts. On completion,
 * it hands them with the success flag and message to the interstitial adapter for id 0, or to the
 * rewarded-video adapter otherwise.
 */
package com.cydevan.beacon.ads;

import java.util.HashMap;

public final class MintegralInitListener implements IAdSdkInitializerListener {
    public final int classId;
    public final AdsAdapterBase adapter;
    /**
     * A raw HashMap, so key and value types are not checked here. This same reference is what
     * onComplete passes on.
     */
    public final HashMap params;
    public final String firstId;
    public final String secondId;

    public MintegralInitListener(AdsAdapterBase adapter, HashMap params, String firstId, String secondId, int classId) {
        this.classId = classId;
        this.adapter = adapter;
        this.params = params;
        this.firstId = firstId;
        this.secondId = secondId;
    }

    @Override // com.cydevan.beacon.ads.IAdSdkInitializerListener
    public final void onComplete(boolean success, String message) {
        int classId = this.classId;
        AdsAdapterBase adapter = this.adapter;
        switch (classId) {
            case 0:
                // Reads the fields directly rather than through locals. The result is the same
                // because all of them are final.
                MintegralSdkInterstitial.onInitialized((MintegralSdkInterstitial) adapter, this.params, this.firstId, this.secondId, success, message);
                return;
            default:
                MintegralSdkRewardedVideo.onInitialized((MintegralSdkRewardedVideo) adapter, this.params, this.firstId, this.secondId, success, message);
                return;
        }
    }
}
