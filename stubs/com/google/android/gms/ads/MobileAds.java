// Stand-in for the Google Mobile Ads SDK entry point: initialization succeeds; the request
// configuration is kept.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static RequestConfiguration s_requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() { }));
        }
    }

    public static RequestConfiguration getRequestConfiguration() {
        return s_requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.d(TAG, "setRequestConfiguration " + configuration);
        s_requestConfiguration = configuration;
    }

    /**
     * This stub only logs the flag, where the real SDK applies it to ad audio.
     */
    public static void setAppMuted(boolean muted) {
        Log.d(TAG, "setAppMuted " + muted);
    }
}
