// Stand-in for the ironSource ads SDK's interstitial load listener.
package com.unity3d.ironsourceads.interstitial;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialAdLoaderListener {
    void onInterstitialAdLoaded(InterstitialAd ad);
    void onInterstitialAdLoadFailed(IronSourceError error);
}
