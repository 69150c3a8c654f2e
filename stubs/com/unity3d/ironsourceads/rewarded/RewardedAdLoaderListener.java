// Stand-in for the ironSource ads SDK's rewarded ad load listener.
package com.unity3d.ironsourceads.rewarded;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface RewardedAdLoaderListener {
    void onRewardedAdLoaded(RewardedAd ad);
    void onRewardedAdLoadFailed(IronSourceError error);
}
