/*
 * Starts the Mobile Ads SDK on the UI thread and then hands the config map to AdMobSdk for
 * requests and tokens. Both initialize overloads route to initializeOnUiThread through
 * Globals.runOnUiThread, while a null listener goes to Errors.fail instead. On repeat calls the
 * flag skips MobileAds.initialize, but the config is still replaced and success is reported again.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

import unnamed.Errors;

@SuppressWarnings("unused")
class AdMobSdkInitializer implements IAdSdkInitializer {
    /**
     * Set only after a successful initialize; a failure leaves it false, so a later call tries
     * again.
     */
    private static volatile boolean s_initialized = false;

    /** Internal: initialize the SDK */
    public static void initialize(HashMap<String, String> config, IAdSdkInitializerListener listener) {
        if (listener != null) {
            Globals.runOnUiThread(() -> initializeOnUiThread(listener, config));
        } else {
            Errors.fail("Listener must be non-null!");
        }
    }

    //Initialisation of the Sdks needs to be done on the UI thread
    private static void initializeOnUiThread(IAdSdkInitializerListener listener, HashMap<String, String> config) {
        if (!s_initialized) {
            try {
                final Activity activity = Globals.getActivity();
                // No completion listener is passed, so success is reported as soon as initialize
                // returns.
                MobileAds.initialize(activity, null);
                s_initialized = true;
            } catch (Exception e) {
                listener.onComplete(false, "Failed to initialize AdMob: " + e.getMessage());
                return;
            }
        }

        // Reached only when the SDK is initialized, so a failed start never stores the config.
        AdMobSdk.setConfig(config);
        listener.onComplete(true, "");
    }

    public static void initialize(String config, IAdSdkInitializerListener listener) {
       // The JSON string is turned into a map by AdsUtils before the same path runs.
       initialize(AdsUtils.jsonToMap(config), listener);
    }

}
