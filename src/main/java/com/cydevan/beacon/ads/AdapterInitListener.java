package com.cydevan.beacon.ads;

public final class AdapterInitListener implements IAdSdkInitializerListener {
    public final int classId;
    public final AdsAdapterBase adapter;

    public AdapterInitListener(AdsAdapterBase adsAdapterBase, int i) {
        this.classId = i;
        this.adapter = adsAdapterBase;
    }

    @Override // com.cydevan.beacon.ads.IAdSdkInitializerListener
    public final void onComplete(boolean z, String str) {
        int i = this.classId;
        AdsAdapterBase adsAdapterBase = this.adapter;
        // Id 0 reports init completion to the Fyber interstitial and any other id to the Fyber
        // rewarded video. The flag and message pass through unchanged.
        switch (i) {
            case 0:
                FyberSdkInterstitial.notifyLoadResult((FyberSdkInterstitial) adsAdapterBase, z, str);
                return;
            default:
                FyberSdkRewardedVideo.notifyLoadResult((FyberSdkRewardedVideo) adsAdapterBase, z, str);
                return;
        }
    }
}
