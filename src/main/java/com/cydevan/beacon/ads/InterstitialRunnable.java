/*
 * Stores only a selector. When run, it calls one of eight static no-argument methods, most of them
 * interstitial force-close handlers. With no target object, the selector is the only thing that
 * tells instances apart.
 */
package com.cydevan.beacon.ads;

public final class InterstitialRunnable implements Runnable {
    public final int classId;

    public InterstitialRunnable(int classId) {
        this.classId = classId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                AdMobSdkInterstitial.onForceCloseClicked();
                return;
            case 1:
                AppLovinSdkInterstitial.logForceCloseClick();
                return;
            case 2:
                FBAudienceNetworkInterstitial.onForceCloseClicked();
                return;
            case 3:
                // Selector 3 is the one case here that is not a force-close handler: it fetches
                // the Audience Network bidder token.
                FBAudienceNetworkSdk.fetchBidderToken();
                return;
            case 4:
                FyberSdkInterstitial.logForceCloseClicked();
                return;
            case 5:
                IronSrcSdkInterstitial.onForceCloseClicked();
                return;
            case 6:
                MintegralSdkInterstitial.onForceCloseClicked();
                return;
            default:
                // Any selector from 7 upward, or below 0, reaches the Vungle interstitial.
                VungleSdkInterstitial.onForceCloseClicked();
                return;
        }
    }
}
