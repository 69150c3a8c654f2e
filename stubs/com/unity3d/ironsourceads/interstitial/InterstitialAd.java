// Stand-in for the ironSource ads SDK's loaded interstitial (see StandInFullScreenAd).
package com.unity3d.ironsourceads.interstitial;

import android.app.Activity;

import com.unity3d.ironsourceads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    private InterstitialAdListener listener;

    InterstitialAd(String instanceId) {
        super(instanceId);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity goes unused, and no click is ever reported here, unlike the real SDK.
     */
    public void show(Activity activity) {
        present(() -> {
            if (listener != null) listener.onInterstitialAdShown(this);
        }, null, () -> {
            if (listener != null) listener.onInterstitialAdDismissed(this);
        }, error -> {
            if (listener != null) listener.onInterstitialAdFailedToShow(this, error);
        });
    }
}
