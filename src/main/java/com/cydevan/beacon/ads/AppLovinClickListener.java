/*
 * Receives AppLovin ad click events and forwards each one, with the clicked ad, to the banner,
 * interstitial or rewarded-video adapter that the stored id chooses.
 */
package com.cydevan.beacon.ads;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public final class AppLovinClickListener implements AppLovinAdClickListener {
    public final int classId;
    /**
     * Must match the id: AppLovinSdkBanner for 0, AppLovinSdkInterstitial for 1 and
     * AppLovinSdkRewardedVideo for any other value. A mismatch throws ClassCastException on the
     * first click.
     */
    public final AdsSdkBase adsSdkBase;

    public AppLovinClickListener(AdsSdkBase adsSdkBase, int classId) {
        this.classId = classId;
        this.adsSdkBase = adsSdkBase;
    }

    @Override // com.applovin.sdk.AppLovinAdClickListener
    public final void adClicked(AppLovinAd appLovinAd) {
        switch (classId) {
            case 0:
                AppLovinSdkBanner.onAdClicked((AppLovinSdkBanner) adsSdkBase, appLovinAd);
                return;
            case 1:
                AppLovinSdkInterstitial.onAdClicked((AppLovinSdkInterstitial) adsSdkBase, appLovinAd);
                return;
            default:
                AppLovinSdkRewardedVideo.onAdClicked((AppLovinSdkRewardedVideo) adsSdkBase, appLovinAd);
                return;
        }
    }
}
