// Stand-in for the Audience Network rewarded video ad (see FullScreenAd): the reward comes just
// before the close.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    public static class RewardedVideoAdLoadConfigBuilder extends LoadAdConfig<RewardedVideoAdLoadConfigBuilder> { }

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    @Override
    void displayed() {
        listener.onLoggingImpression(this);
    }

    @Override
    void closed() {
        ((RewardedVideoAdListener)listener).onRewardedVideoCompleted();
        ((RewardedVideoAdListener)listener).onRewardedVideoClosed();
    }
}
