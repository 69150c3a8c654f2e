// Stand-in for the Google Mobile Ads banner view: an empty view of the ad size; a load with an ad
// unit id succeeds. Callbacks are posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        Log.d(TAG, "setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        Log.d(TAG, "setAdSize " + size.width + "x" + size.height);
        final float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int)(size.width * density + 0.5f));
        setMinimumHeight((int)(size.height * density + 0.5f));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub reports success for any non-empty ad unit id, while the real SDK can fail, for
     * example when no ad fills.
     */
    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(new LoadAdError(StandInFullScreenAd.ERROR_INVALID_REQUEST, "Missing ad unit id"));
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        listener = null;
    }
}
