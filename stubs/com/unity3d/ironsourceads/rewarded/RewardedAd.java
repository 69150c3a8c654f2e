// Stand-in for the ironSource ads SDK's loaded rewarded ad (see StandInFullScreenAd).
package com.unity3d.ironsourceads.rewarded;

import android.app.Activity;

import com.unity3d.ironsourceads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    private RewardedAdListener listener;

    RewardedAd(String instanceId) {
        super(instanceId);
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity goes unused, and no click is ever reported here, unlike the real SDK.
     */
    public void show(Activity activity) {
        present(() -> {
            if (listener != null) listener.onRewardedAdShown(this);
        }, () -> {
            if (listener != null) listener.onUserEarnedReward(this);
        }, () -> {
            if (listener != null) listener.onRewardedAdDismissed(this);
        }, error -> {
            if (listener != null) listener.onRewardedAdFailedToShow(this, error);
        });
    }
}
