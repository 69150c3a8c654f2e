package com.cydevan.beacon.ads;

public final class AdsTokensRunnable implements Runnable {
    public final int classId;
    public final IAdsTokensListener listener;

    public AdsTokensRunnable(int classId, IAdsTokensListener listener) {
        this.classId = classId;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Id 0 fetches the Vungle token and 1 the Audience Network token. Every other id
        // fetches the ironSource token, and the listener is passed on unchanged.
        switch (classId) {
            case 0:
                VungleSdk.getTokenAsync(listener);
                return;
            case 1:
                AdsTokens.getFBAudienceNetworkToken(listener);
                return;
            default:
                AdsTokens.getIronSrcToken(listener);
                return;
        }
    }
}
