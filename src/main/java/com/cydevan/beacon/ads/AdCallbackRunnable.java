package com.cydevan.beacon.ads;

/**
 * A deferred call on one ad object. classId picks the handler, and target is cast to that
 * handler's type when run() executes, not when the object is built.
 */
public final class AdCallbackRunnable implements Runnable {
    public final int classId;
    public final Object target;

    public AdCallbackRunnable(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.classId;
        Object obj = this.target;
        // A target of the wrong class throws ClassCastException only here. Any id outside 0 to 16
        // reaches the default branch, so a mistyped id lands on the tracking interface instead of
        // failing.
        switch (i) {
            case 0:
                AdMobSdkRewardVideo.onForceCloseClicked((AdMobSdkRewardVideo) obj);
                return;
            case 1:
                AdMobSdkRewardedInterstitial.onForceCloseClicked((AdMobSdkRewardedInterstitial) obj);
                return;
            case 2:
                AppLovinSdkRewardedVideo.onForceCloseClicked((AppLovinSdkRewardedVideo) obj);
                return;
            case 3:
                // Id 3 passes target on as a Runnable, so for this id it must implement Runnable
                // rather than be an ad object.
                AsyncCollector.runOnUiThread((Runnable) obj);
                return;
            case 4:
                FBAudienceNetworkRewardVideo.onForceCloseClicked((FBAudienceNetworkRewardVideo) obj);
                return;
            case 5:
                ForceCloseButton.runDelayedShow((ForceCloseButton) obj);
                return;
            case 6:
                FyberSdkRewardedVideo.logForceCloseClicked((FyberSdkRewardedVideo) obj);
                return;
            case 7:
                IronSrcSdkRewardedVideo.onForceCloseClicked((IronSrcSdkRewardedVideo) obj);
                return;
            case 8:
                MintegralSdkRewardedVideo.onForceCloseClicked((MintegralSdkRewardedVideo) obj);
                return;
            case 9:
                UnityAdsSdk.handleForceClose((UnityAdsSdk) obj);
                return;
            case 10:
                VideoPlayer$4.runCallback((VideoPlayer$4) obj);
                return;
            case 11:
                VideoPlayer$5.runCallback((VideoPlayer$5) obj);
                return;
            case 12:
                VideoPlayerBridge.VideoPlayerWrapper.runCallback((VideoPlayerBridge.VideoPlayerWrapper) obj);
                return;
            case 13:
                VungleSdkBanner.redrawBanner((VungleSdkBanner) obj);
                return;
            case 14:
                VungleSdkRewardedVideo.onForceCloseClicked((VungleSdkRewardedVideo) obj);
                return;
            case 15:
                WebViewAd.runCallback((WebViewAd) obj);
                return;
            case 16:
                WebViewAd$1.runCallback((WebViewAd$1) obj);
                return;
            default:
                WebViewAd.CydevanTrackingInterface.runCallback((WebViewAd.CydevanTrackingInterface) obj);
                return;
        }
    }
}
