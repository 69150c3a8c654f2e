package com.cydevan.beacon.ads;

public final class TokenConsumer implements Consumer<IAdsTokensListener> {
    public final int classId;
    public final AdsSdk.AdType adType;

    public TokenConsumer(AdsSdk.AdType adType, int classId) {
        this.classId = classId;
        this.adType = adType;
    }

    @Override // com.cydevan.beacon.ads.Consumer
    public final void accept(IAdsTokensListener listener) {
        // Id 0 asks AdMob and any other id asks Unity Ads, both with the stored ad type.
        switch (classId) {
            case 0:
                AdsTokens.getAdMobToken(adType, listener);
                return;
            default:
                AdsTokens.getUnityAdsToken(adType, listener);
                return;
        }
    }
}
