// Stand-in for the Unity Ads SDK: initialization succeeds; once initialized, a load of a placement
// id succeeds; a shown ad starts, plays for AD_MILLIS and completes; tokens are generated locally.
// Every callback is posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class UnityAds {
    public static final long AD_MILLIS = 30000;
    private static final String TAG = "UnityAds";
    private static final Handler s_handler = new Handler(Looper.getMainLooper());
    private static boolean s_initialized;

    /**
     * Empty in this stub, unlike Unity Ads, whose initialization errors have values.
     */
    public enum UnityAdsInitializationError { }

    // The adapter maps NO_FILL, TIMEOUT and INVALID_ARGUMENT to its own errors.
    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    /**
     * Empty in this stub, unlike Unity Ads, whose show errors have values.
     */
    public enum UnityAdsShowError { }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static boolean isInitialized() {
        return s_initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        Log.d(TAG, "initialize " + gameId + " testMode=" + testMode);
        s_handler.post(() -> {
            s_initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        Log.d(TAG, "load " + placementId + " " + options);
        s_handler.post(() -> {
            if (!s_initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized");
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "No placement id");
            } else {
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /**
     * Always starts and completes here, even when nothing is loaded or initialized, unlike Unity
     * Ads, which then calls onUnityAdsShowFailure.
     */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        Log.d(TAG, "show " + placementId + " " + options);
        s_handler.post(() -> listener.onUnityAdsShowStart(placementId));
        s_handler.postDelayed(() -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED), AD_MILLIS);
    }

    public static void getToken(TokenConfiguration configuration, IUnityAdsTokenListener listener) {
        Log.d(TAG, "getToken " + configuration);
        s_handler.post(() -> listener.onUnityAdsTokenReady(s_initialized ? configuration + "." + UUID.randomUUID() : null));
    }
}
