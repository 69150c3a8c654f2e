package com.cydevan.beacon.ads;

import java.util.HashMap;

/**
 * Carries the params map and both ids through SDK init to a Mintegral adapter. Only the map
 * reference is stored, so changes made to it before completion reach the handler.
 */
public final class MintegralInitListener implements IAdSdkInitializerListener {
    public final int classId;
    public final AdsAdapterBase adapter;
    public final HashMap params;
    public final String firstId;
    public final String secondId;

    public MintegralInitListener(AdsAdapterBase adsAdapterBase, HashMap hashMap, String str, String str2, int i) {
        this.classId = i;
        this.adapter = adsAdapterBase;
        this.params = hashMap;
        this.firstId = str;
        this.secondId = str2;
    }

    @Override // com.cydevan.beacon.ads.IAdSdkInitializerListener
    public final void onComplete(boolean z, String str) {
        int i = this.classId;
        AdsAdapterBase adsAdapterBase = this.adapter;
        // Id 0 means interstitial and any other id rewarded video.
        switch (i) {
            case 0:
                MintegralSdkInterstitial.onInitialized((MintegralSdkInterstitial) adsAdapterBase, this.params, this.firstId, this.secondId, z, str);
                return;
            default:
                MintegralSdkRewardedVideo.onInitialized((MintegralSdkRewardedVideo) adsAdapterBase, this.params, this.firstId, this.secondId, z, str);
                return;
        }
    }
}
