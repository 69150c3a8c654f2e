// Stand-in for the Vungle SDK entry point: initialization with an app id succeeds, and its result is
// posted to the main looper; once initialized, the bidding token is made on the device.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class VungleAds {
    private static final String TAG = "VungleAds";
    private static volatile boolean s_initialized;

    public static boolean isInitialized() {
        return s_initialized;
    }

    public static void setIntegrationName(VungleWrapperFramework framework, String version) {
        Log.d(TAG, "setIntegrationName " + framework + " " + version);
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        Log.d(TAG, "init " + appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new VungleError(VungleError.INVALID_APP_ID, "Invalid app id"));
            } else {
                s_initialized = true;
                listener.onSuccess();
            }
        });
    }

    /** Why an ad's load fails: before initialization or without a placement id; null when it may load. */
    static VungleError loadError(String placementId) {
        if (!s_initialized) {
            return new VungleError(VungleError.SDK_NOT_INITIALIZED, "SDK not initialized");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new VungleError(VungleError.INVALID_PLACEMENT, "Invalid placement");
        }
        return null;
    }

    public static String getBiddingToken(Context context) {
        Log.d(TAG, "getBiddingToken");
        return s_initialized ? UUID.randomUUID().toString() : null;
    }
}
