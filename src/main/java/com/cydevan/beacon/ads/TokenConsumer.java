package com.cydevan.beacon.ads;

public final class TokenConsumer implements Consumer {
    public final int classId;
    public final AdsSdk.AdType adType;

    public TokenConsumer(AdsSdk.AdType adType, int i) {
        this.classId = i;
        this.adType = adType;
    }

    @Override // com.cydevan.beacon.ads.Consumer
    public final void accept(Object obj) {
        int i = this.classId;
        AdsSdk.AdType adType = this.adType;
        // The accepted object must be an IAdsTokensListener or this cast throws. Id 0 asks AdMob
        // and any other id asks Unity Ads, both with the stored ad type.
        IAdsTokensListener iAdsTokensListener = (IAdsTokensListener) obj;
        switch (i) {
            case 0:
                AdsTokens.getAdMobToken(adType, iAdsTokensListener);
                return;
            default:
                AdsTokens.getUnityAdsToken(adType, iAdsTokensListener);
                return;
        }
    }
}
