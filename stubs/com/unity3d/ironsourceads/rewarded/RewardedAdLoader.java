// Stand-in for the ironSource ads SDK's rewarded ad loader (see StandInFullScreenAd).
package com.unity3d.ironsourceads.rewarded;

import com.unity3d.ironsourceads.StandInFullScreenAd;

public class RewardedAdLoader {
    public static void loadAd(RewardedAdRequest request, RewardedAdLoaderListener listener) {
        StandInFullScreenAd.load(new RewardedAd(request.instanceId), request.adm,
                listener::onRewardedAdLoaded, listener::onRewardedAdLoadFailed);
    }
}
