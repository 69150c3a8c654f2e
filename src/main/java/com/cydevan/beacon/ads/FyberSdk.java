/*
 * Maps an ad type to its Fyber implementation, and returns null for any type not listed.
 */
package com.cydevan.beacon.ads;

class FyberSdk {
    public FyberSdk() {}

    public static AdsSdkBase createSdk(AdsSdk.AdType type) {
        switch(type) {
            case REWARDVIDEO:
                return new FyberSdkRewardedVideo();
            case INTERSTITIAL:
                return new FyberSdkInterstitial();
            case BANNER:
                return new FyberSdkBanner();
        }

        return null;
    }
}
