// Stand-in for the Vungle SDK's rewarded ad (see BaseFullscreenAd); a RewardedAdListener gets the reward.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseFullscreenAd {
    public RewardedAd(Context context, String placementId, AdConfig config) {
        super(placementId);
    }
}
