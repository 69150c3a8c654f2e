// Part of the Audience Network stand-in (no class of the SDK): the load and show its interstitial
// and rewarded video ads share. A load with a placement id succeeds; a shown ad is displayed, plays
// for AD_MILLIS and closes. Callbacks are posted to the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd implements Ad {
    public static final long AD_MILLIS = 30000;
    static final Handler s_handler = new Handler(Looper.getMainLooper());

    private final String placementId;
    AdListener listener;
    private boolean loaded;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(LoadAdConfig<?> config) {
        Log.d(getClass().getSimpleName(), "loadAd " + placementId + (config.bid != null ? " with bid" : ""));
        listener = config.listener;
        s_handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(AdError.NO_PLACEMENT, "Missing placement id"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        Log.d(getClass().getSimpleName(), "show " + placementId);
        loaded = false;
        s_handler.post(() -> {
            if (listener != null) {
                displayed();
            }
        });
        s_handler.postDelayed(() -> {
            if (listener != null) {
                closed();
            }
        }, AD_MILLIS);
    }

    abstract void displayed();

    abstract void closed();

    public void destroy() {
        Log.d(getClass().getSimpleName(), "destroy");
        listener = null;
    }
}
