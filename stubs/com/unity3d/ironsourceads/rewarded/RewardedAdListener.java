// Stand-in for the ironSource ads SDK's rewarded ad events listener.
package com.unity3d.ironsourceads.rewarded;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface RewardedAdListener {
    void onRewardedAdShown(RewardedAd ad);
    void onRewardedAdFailedToShow(RewardedAd ad, IronSourceError error);
    void onRewardedAdClicked(RewardedAd ad);
    void onUserEarnedReward(RewardedAd ad);
    void onRewardedAdDismissed(RewardedAd ad);
}
