// Stand-in for the ironSource ads SDK's interstitial loader (see StandInFullScreenAd).
package com.unity3d.ironsourceads.interstitial;

import com.unity3d.ironsourceads.StandInFullScreenAd;

public class InterstitialAdLoader {
    public static void loadAd(InterstitialAdRequest request, InterstitialAdLoaderListener listener) {
        StandInFullScreenAd.load(new InterstitialAd(request.instanceId), request.adm,
                listener::onInterstitialAdLoaded, listener::onInterstitialAdLoadFailed);
    }
}
