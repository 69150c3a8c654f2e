// Stand-in for the Mintegral SDK's banner view: an empty view; a load of a unit id succeeds (with
// or without a bid response). It logs each call it gets. Callbacks are posted to the main looper.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private static final String TAG = "MBBannerView";
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        Log.d(TAG, "init type " + size.type + " " + placementId + "/" + unitId);
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRefreshTime(int seconds) {
        Log.d(TAG, "setRefreshTime " + seconds);
    }

    public void setAllowShowCloseBtn(boolean allow) {
        Log.d(TAG, "setAllowShowCloseBtn " + allow);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadFromBid(null);
    }

    public void loadFromBid(String bid) {
        Log.d(TAG, "load " + ids + (bid != null ? " from bid" : ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (ids == null || ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
                listener.onLoadFailed(ids, "Missing unit id");
            } else {
                listener.onLoadSuccessed(ids);
            }
        });
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void release() {
        Log.d(TAG, "release");
        listener = null;
    }
}
