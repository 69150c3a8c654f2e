// Part of the Google Mobile Ads stand-in (no class of the SDK): the load and show the stand-in
// interstitial and rewarded ads share. A load with an ad unit id succeeds; a shown ad reports
// displayed, plays for AD_MILLIS, then (rewarded) earns its reward and is dismissed. Everything is
// posted to the main looper.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class StandInFullScreenAd {
    public static final long AD_MILLIS = 30000;
    static final int ERROR_INVALID_REQUEST = 1;

    private static final Handler s_handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <T extends StandInFullScreenAd> void load(String adUnitId, AdRequest request, T ad, AdLoadCallback<T> callback) {
        Log.d(ad.getClass().getSimpleName(), "load " + adUnitId + " " + request);
        s_handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_INVALID_REQUEST, "Missing ad unit id"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Log.d(getClass().getSimpleName(), "show " + adUnitId);
        s_handler.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        s_handler.postDelayed(() -> {
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem() { });
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        }, AD_MILLIS);
    }
}
