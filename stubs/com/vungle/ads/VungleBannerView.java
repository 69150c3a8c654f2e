// Stand-in for the Vungle SDK's banner view: once the SDK is initialized, a load with a placement id
// puts a plain view of the size's height in it. Callbacks are posted to the main looper.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout implements BaseAd {
    private static final String TAG = "VungleBannerView";
    private final String placementId;
    private BannerAdListener listener;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int)(size.height * getResources().getDisplayMetrics().density + 0.5f));
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load(String markup) {
        Log.d(TAG, "load " + placementId + (markup != null ? " with markup" : ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            VungleError error = VungleAds.loadError(placementId);
            if (error != null) {
                listener.onAdFailedToLoad(this, error);
            } else {
                addView(new View(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onAdLoaded(this);
            }
        });
    }

    public void finishAd() {
        Log.d(TAG, "finishAd");
        removeAllViews();
        listener = null;
    }
}
