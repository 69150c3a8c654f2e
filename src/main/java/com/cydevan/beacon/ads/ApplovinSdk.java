/*
 * Factory that maps an ad type to its AppLovin adapter and returns null for any type that has
 * none.
 */
package com.cydevan.beacon.ads;

class ApplovinSdk
{
    public static AdsSdkBase createSdk(AdsSdk.AdType type)
    {
        switch(type)
        {
        case INTERSTITIAL:
            return new AppLovinSdkInterstitial();
        case REWARDVIDEO:
            return new AppLovinSdkRewardedVideo();
        case BANNER:
            return new AppLovinSdkBanner();
        default:
                return null;
        }
    }
}
