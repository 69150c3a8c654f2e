package com.cydevan.beacon.ads;

/**
 * Keeps two ids from construction and hands them to the adapter after SDK init completes.
 */
public final class AdapterInitWithIdsListener implements IAdSdkInitializerListener {
    public final int classId;
    public final AdsAdapterBase adapter;
    public final String firstId;
    public final String secondId;

    public AdapterInitWithIdsListener(AdsAdapterBase adsAdapterBase, String str, String str2, int i) {
        this.classId = i;
        this.adapter = adsAdapterBase;
        this.firstId = str;
        this.secondId = str2;
    }

    @Override // com.cydevan.beacon.ads.IAdSdkInitializerListener
    public final void onComplete(boolean z, String str) {
        int i = this.classId;
        // The local names are swapped relative to the fields. str3 holds firstId and is passed
        // first, str2 holds secondId and is passed second, which matches the constructor order.
        String str2 = this.secondId;
        String str3 = this.firstId;
        AdsAdapterBase adsAdapterBase = this.adapter;
        // Ids 0 and 1 are the ironSource interstitial and rewarded video, 2 the Vungle
        // interstitial, and any other id the Vungle rewarded video.
        switch (i) {
            case 0:
                IronSrcSdkInterstitial.onInitialized((IronSrcSdkInterstitial) adsAdapterBase, str3, str2, z, str);
                return;
            case 1:
                IronSrcSdkRewardedVideo.onInitialized((IronSrcSdkRewardedVideo) adsAdapterBase, str3, str2, z, str);
                return;
            case 2:
                VungleSdkInterstitial.onInitialized((VungleSdkInterstitial) adsAdapterBase, str3, str2, z, str);
                return;
            default:
                VungleSdkRewardedVideo.onInitialized((VungleSdkRewardedVideo) adsAdapterBase, str3, str2, z, str);
                return;
        }
    }
}
