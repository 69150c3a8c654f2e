// Stand-in for the Vungle SDK's full-screen ad: once the SDK is initialized, a load with a placement
// id succeeds; a played ad starts, plays for AD_MILLIS, (rewarded) earns its reward and ends.
// Callbacks are posted to the main looper.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class BaseFullscreenAd implements BaseAd {
    public static final long AD_MILLIS = 30000;
    private static final Handler s_handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private BaseFullscreenAdListener listener;
    private boolean loaded;

    protected BaseFullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(BaseFullscreenAdListener listener) {
        this.listener = listener;
    }

    public void load(String markup) {
        Log.d(getClass().getSimpleName(), "load " + placementId + (markup != null ? " with markup" : ""));
        s_handler.post(() -> {
            if (listener == null) {
                return;
            }
            VungleError error = VungleAds.loadError(placementId);
            if (error != null) {
                listener.onAdFailedToLoad(this, error);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        Log.d(getClass().getSimpleName(), "play " + placementId);
        loaded = false;
        s_handler.post(() -> {
            if (listener != null) {
                listener.onAdStart(this);
                listener.onAdImpression(this);
            }
        });
        s_handler.postDelayed(() -> {
            if (listener instanceof RewardedAdListener) {
                ((RewardedAdListener)listener).onAdRewarded(this);
            }
            if (listener != null) {
                listener.onAdEnd(this);
            }
        }, AD_MILLIS);
    }
}
