/*
 * Serves two unrelated roles. As a Consumer, it requests an ad network bidding token for a
 * listener, with the route picked by the stored id. As an Audience Network init listener, it
 * passes the init result on to FBAudienceNetworkSdkInitializer.
 */
package com.cydevan.beacon.ads;

import com.facebook.ads.AudienceNetworkAds;

public final class AudienceNetworkInitListener implements Consumer<IAdsTokensListener>, AudienceNetworkAds.InitListener {
    /**
     * Only accept reads this. onInitialized ignores it, so any id works for the init-listener
     * role.
     */
    public final int classId;

    public AudienceNetworkInitListener(int classId) {
        this.classId = classId;
    }

    @Override // com.cydevan.beacon.ads.Consumer
    public void accept(IAdsTokensListener listener) {
        // Id 0 fetches the Vungle token, 1 the Audience Network token, 2 the ironSource token and
        // any id from 3 up the Mintegral token.
        switch (classId) {
            case 0:
                VungleSdk.getTokenAsync(listener);
                return;
            case 1:
                // Calls the async variant, whereas AdsTokensRunnable calls
                // getFBAudienceNetworkToken.
                AdsTokens.getFBAudienceNetworkTokenAsync(listener);
                return;
            case 2:
                AdsTokens.getIronSrcTokenAsync(listener);
                return;
            default:
                AdsTokens.getMintegralToken(listener);
                return;
        }
    }

    @Override // com.facebook.ads.AudienceNetworkAds.InitListener
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        FBAudienceNetworkSdkInitializer.handleInitResult(initResult);
    }
}
