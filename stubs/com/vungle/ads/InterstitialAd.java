// Stand-in for the Vungle SDK's interstitial ad (see BaseFullscreenAd).
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseFullscreenAd {
    public InterstitialAd(Context context, String placementId, AdConfig config) {
        super(placementId);
    }
}
