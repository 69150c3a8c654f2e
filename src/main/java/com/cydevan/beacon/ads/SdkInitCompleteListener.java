package com.cydevan.beacon.ads;

/**
 * Resumes a pending action once SDK initialization completes. The placement captured at
 * construction is passed along with the success flag and message.
 */
public final class SdkInitCompleteListener implements IAdSdkInitializerListener {
    public final int classId;
    public final AdsSdkBase adsSdkBase;
    public final String placement;

    public SdkInitCompleteListener(AdsSdkBase adsSdkBase, String str, int i) {
        this.classId = i;
        this.adsSdkBase = adsSdkBase;
        this.placement = str;
    }

    @Override // com.cydevan.beacon.ads.IAdSdkInitializerListener
    public final void onComplete(boolean z, String str) {
        int i = this.classId;
        String str2 = this.placement;
        AdsSdkBase adsSdkBase = this.adsSdkBase;
        // Id 0 is the AppLovin interstitial, 1 the AppLovin rewarded video, 2 the Fyber banner,
        // and any other id Unity Ads. Each is called even when z is false.
        switch (i) {
            case 0:
                AppLovinSdkInterstitial.onLoadResult((AppLovinSdkInterstitial) adsSdkBase, str2, z, str);
                return;
            case 1:
                AppLovinSdkRewardedVideo.loadAd((AppLovinSdkRewardedVideo) adsSdkBase, str2, z, str);
                return;
            case 2:
                FyberSdkBanner.startLoad((FyberSdkBanner) adsSdkBase, str2, z, str);
                return;
            default:
                UnityAdsSdk.completeLoad((UnityAdsSdk) adsSdkBase, str2, z, str);
                return;
        }
    }
}
