// Stand-in for the Fyber Marketplace SDK's ad spot: once the SDK is initialized, a request with a
// spot id succeeds and the spot stays ready until its ad is shown. Results are posted to the main
// looper.
package com.fyber.inneractive.sdk.external;

import android.util.Log;

public class InneractiveAdSpot {
    private static final String TAG = "InneractiveAdSpot";

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    private InneractiveUnitController controller;
    private RequestListener listener;
    boolean ready;

    InneractiveAdSpot() { }

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        Log.d(TAG, "requestAd " + request.spotId);
        InneractiveAdManager.s_handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!InneractiveAdManager.s_initialized) {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            } else if (request.spotId == null || request.spotId.isEmpty()) {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
            } else {
                ready = true;
                listener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        ready = false;
        listener = null;
        controller = null;
    }
}
