// Stand-in for the Vungle SDK's rewarded ad listener: the full-screen listener and the reward.
package com.vungle.ads;

public interface RewardedAdListener extends BaseFullscreenAdListener {
    void onAdRewarded(BaseAd ad);
}
