/*
 * Lets one Runnable class stand for eighteen different deferred ad actions. The constructor stores
 * a target object and an integer selector. Later, run casts the target to the type that the
 * selector picks and hands it to that type's static handler. Most selectors lead to force-close
 * handling in ad adapters. The others cover a delayed button show, posting to the UI thread,
 * video-player and web-view callbacks, and a banner redraw. Both fields are final, so an instance
 * always takes the same route.
 */
package com.cydevan.beacon.ads;

public final class AdCallbackRunnable implements Runnable {
    /**
     * Selects the branch in run: values 0 to 16 pick their own case, and every other value,
     * negative ones included, falls to the last branch.
     */
    public final int classId;
    /**
     * Must be an instance of the type that the selector names. A mismatch throws
     * ClassCastException when the runnable fires, not when it is built.
     */
    public final Object target;

    public AdCallbackRunnable(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.classId;
        Object target = this.target;
        switch (classId) {
            case 0:
                AdMobSdkRewardVideo.onForceCloseClicked((AdMobSdkRewardVideo) target);
                return;
            case 1:
                AdMobSdkRewardedInterstitial.onForceCloseClicked((AdMobSdkRewardedInterstitial) target);
                return;
            case 2:
                AppLovinSdkRewardedVideo.onForceCloseClicked((AppLovinSdkRewardedVideo) target);
                return;
            case 3:
                // For selector 3 the target is itself a Runnable, so this wrapper only forwards
                // another Runnable to AsyncCollector.runOnUiThread.
                AsyncCollector.runOnUiThread((Runnable) target);
                return;
            case 4:
                FBAudienceNetworkRewardVideo.onForceCloseClicked((FBAudienceNetworkRewardVideo) target);
                return;
            case 5:
                ForceCloseButton.runDelayedShow((ForceCloseButton) target);
                return;
            case 6:
                FyberSdkRewardedVideo.logForceCloseClicked((FyberSdkRewardedVideo) target);
                return;
            case 7:
                IronSrcSdkRewardedVideo.onForceCloseClicked((IronSrcSdkRewardedVideo) target);
                return;
            case 8:
                MintegralSdkRewardedVideo.onForceCloseClicked((MintegralSdkRewardedVideo) target);
                return;
            case 9:
                UnityAdsSdk.handleForceClose((UnityAdsSdk) target);
                return;
            case 10:
                VideoPlayer$4.runCallback((VideoPlayer$4) target);
                return;
            case 11:
                VideoPlayer$5.runCallback((VideoPlayer$5) target);
                return;
            case 12:
                VideoPlayerBridge.VideoPlayerWrapper.runCallback((VideoPlayerBridge.VideoPlayerWrapper) target);
                return;
            case 13:
                VungleSdkBanner.redrawBanner((VungleSdkBanner) target);
                return;
            case 14:
                VungleSdkRewardedVideo.onForceCloseClicked((VungleSdkRewardedVideo) target);
                return;
            case 15:
                WebViewAd.runCallback((WebViewAd) target);
                return;
            case 16:
                WebViewAd$1.runCallback((WebViewAd$1) target);
                return;
            default:
                // Example: selector 17, and equally 99 or -1, ends here and casts target to
                // CydevanTrackingInterface.
                WebViewAd.CydevanTrackingInterface.runCallback((WebViewAd.CydevanTrackingInterface) target);
                return;
        }
    }
}
