/*
 * Holds two ids captured when an initialization starts. When it completes, it delivers them with
 * the initializer's success flag and message to the matching ironSource or Vungle interstitial or
 * rewarded-video adapter. Apart from its four final fields it keeps no state, so each instance
 * follows one fixed route.
 */
package com.cydevan.beacon.ads;

public final class AdapterInitWithIdsListener implements IAdSdkInitializerListener {
    /**
     * Ids 0 and 1 pick the ironSource interstitial and rewarded video, 2 the Vungle interstitial,
     * and any other value the Vungle rewarded video.
     */
    public final int classId;
    public final AdsAdapterBase adapter;
    public final String firstId;
    public final String secondId;

    /**
     * Both ids are String, so swapping them at a call site compiles without error and silently
     * swaps them in onInitialized.
     */
    public AdapterInitWithIdsListener(AdsAdapterBase adapter, String firstId, String secondId, int classId) {
        this.classId = classId;
        this.adapter = adapter;
        this.firstId = firstId;
        this.secondId = secondId;
    }

    @Override // com.cydevan.beacon.ads.IAdSdkInitializerListener
    public final void onComplete(boolean success, String message) {
        int classId = this.classId;
        // The locals are read in the other order than the fields. firstId is passed first and
        // secondId second, which matches the constructor order.
        String secondId = this.secondId;
        String firstId = this.firstId;
        AdsAdapterBase adapter = this.adapter;
        switch (classId) {
            case 0:
                IronSrcSdkInterstitial.onInitialized((IronSrcSdkInterstitial) adapter, firstId, secondId, success, message);
                return;
            case 1:
                IronSrcSdkRewardedVideo.onInitialized((IronSrcSdkRewardedVideo) adapter, firstId, secondId, success, message);
                return;
            case 2:
                VungleSdkInterstitial.onInitialized((VungleSdkInterstitial) adapter, firstId, secondId, success, message);
                return;
            default:
                VungleSdkRewardedVideo.onInitialized((VungleSdkRewardedVideo) adapter, firstId, secondId, success, message);
                return;
        }
    }
}
