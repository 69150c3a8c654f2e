// Stand-in for the Fyber Marketplace SDK entry point: initialization with an app id succeeds, and
// its result is posted to the main looper; the privacy and mute settings are logged.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus;

public class InneractiveAdManager {
    private static final String TAG = "InneractiveAdManager";
    static final Handler s_handler = new Handler(Looper.getMainLooper());
    static boolean s_initialized;

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        Log.d(TAG, "initialize " + appId);
        s_handler.post(() -> {
            s_initialized = appId != null && !appId.isEmpty();
            listener.onFyberMarketplaceInitialized(s_initialized ? FyberInitStatus.SUCCESSFULLY : FyberInitStatus.INVALID_APP_ID);
        });
    }

    public static void setGdprConsent(boolean consent) {
        Log.d(TAG, "setGdprConsent " + consent);
    }

    public static void currentAudienceAppliesToCoppa() {
        Log.d(TAG, "currentAudienceAppliesToCoppa");
    }

    public static void setUSPrivacyString(String privacyString) {
        Log.d(TAG, "setUSPrivacyString " + privacyString);
    }

    public static void setMuteVideo(boolean muted) {
        Log.d(TAG, "setMuteVideo " + muted);
    }
}
