package com.cydevan.beacon.ads;

import com.facebook.ads.AudienceNetworkAds;

/**
 * This class has two roles. As a Consumer it starts an async token fetch chosen by classId. As the
 * Audience Network init listener it ignores classId.
 */
public final class AudienceNetworkInitListener implements Consumer, AudienceNetworkAds.InitListener {
    public final int classId;

    public AudienceNetworkInitListener(int i) {
        this.classId = i;
    }

    @Override // com.cydevan.beacon.ads.Consumer
    public void accept(Object obj) {
        int i = this.classId;
        IAdsTokensListener iAdsTokensListener = (IAdsTokensListener) obj;
        // Id 0 fetches the Vungle token, 1 the Audience Network token, 2 the ironSource token and
        // any id from 3 up the Mintegral token.
        switch (i) {
            case 0:
                VungleSdk.getTokenAsync(iAdsTokensListener);
                return;
            case 1:
                AdsTokens.getFBAudienceNetworkTokenAsync(iAdsTokensListener);
                return;
            case 2:
                AdsTokens.getIronSrcTokenAsync(iAdsTokensListener);
                return;
            default:
                AdsTokens.getMintegralToken(iAdsTokensListener);
                return;
        }
    }

    @Override // com.facebook.ads.AudienceNetworkAds.InitListener
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        FBAudienceNetworkSdkInitializer.handleInitResult(initResult);
    }
}
