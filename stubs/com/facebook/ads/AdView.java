// Stand-in for the Audience Network banner view: an empty view of the size's height; a load with
// a placement id succeeds. Callbacks are posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private static final String TAG = "AdView";
    private final String placementId;
    private AdListener listener;

    public static class AdViewLoadConfigBuilder extends LoadAdConfig<AdViewLoadConfigBuilder> { }

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int)(size.height * getResources().getDisplayMetrics().density + 0.5f));
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(LoadAdConfig<?> config) {
        Log.d(TAG, "loadAd " + placementId + (config.bid != null ? " with bid" : ""));
        listener = config.listener;
        FullScreenAd.s_handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(AdError.NO_PLACEMENT, "Missing placement id"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        listener = null;
    }
}
