/*
 * Links an SDK initializer's completion to a load step on one of four ad adapters. It carries the
 * placement captured when the request was made, together with the success flag and message.
 */
package com.cydevan.beacon.ads;

public final class SdkInitCompleteListener implements IAdSdkInitializerListener {
    public final int classId;
    public final AdsSdkBase adsSdkBase;
    /**
     * Kept so that the step run after initialization uses the placement of the original request.
     */
    public final String placement;

    public SdkInitCompleteListener(AdsSdkBase adsSdkBase, String placement, int classId) {
        this.classId = classId;
        this.adsSdkBase = adsSdkBase;
        this.placement = placement;
    }

    @Override // com.cydevan.beacon.ads.IAdSdkInitializerListener
    public final void onComplete(boolean success, String message) {
        int classId = this.classId;
        String placement = this.placement;
        AdsSdkBase adsSdkBase = this.adsSdkBase;
        // Id 0 is the AppLovin interstitial, 1 the AppLovin rewarded video, 2 the Fyber banner,
        // and any other id Unity Ads. Each is called even when success is false.
        switch (classId) {
            case 0:
                // The called method names differ per adapter (onLoadResult, loadAd, startLoad,
                // completeLoad), but each one takes placement, success and message in that order.
                AppLovinSdkInterstitial.onLoadResult((AppLovinSdkInterstitial) adsSdkBase, placement, success, message);
                return;
            case 1:
                AppLovinSdkRewardedVideo.loadAd((AppLovinSdkRewardedVideo) adsSdkBase, placement, success, message);
                return;
            case 2:
                FyberSdkBanner.startLoad((FyberSdkBanner) adsSdkBase, placement, success, message);
                return;
            default:
                UnityAdsSdk.completeLoad((UnityAdsSdk) adsSdkBase, placement, success, message);
                return;
        }
    }
}
