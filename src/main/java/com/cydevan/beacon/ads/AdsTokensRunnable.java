package com.cydevan.beacon.ads;

public final class AdsTokensRunnable implements Runnable {
    public final int classId;
    public final IAdsTokensListener listener;

    public AdsTokensRunnable(int i, IAdsTokensListener iAdsTokensListener) {
        this.classId = i;
        this.listener = iAdsTokensListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.classId;
        IAdsTokensListener iAdsTokensListener = this.listener;
        // Id 0 fetches the Vungle token and 1 the Audience Network token. Every other id
        // fetches the ironSource token, and the listener is passed on unchanged.
        switch (i) {
            case 0:
                VungleSdk.getTokenAsync(iAdsTokensListener);
                return;
            case 1:
                AdsTokens.getFBAudienceNetworkToken(iAdsTokensListener);
                return;
            default:
                AdsTokens.getIronSrcToken(iAdsTokensListener);
                return;
        }
    }
}
