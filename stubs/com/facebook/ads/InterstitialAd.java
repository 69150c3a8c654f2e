// Stand-in for the Audience Network interstitial ad (see FullScreenAd).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public static class InterstitialAdLoadConfigBuilder extends LoadAdConfig<InterstitialAdLoadConfigBuilder> { }

    /**
     * The context argument is ignored in this stub.
     */
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    @Override
    void displayed() {
        ((InterstitialAdListener)listener).onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
    }

    @Override
    void closed() {
        ((InterstitialAdListener)listener).onInterstitialDismissed(this);
    }
}
