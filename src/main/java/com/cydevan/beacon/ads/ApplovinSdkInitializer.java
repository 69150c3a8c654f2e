/*
 * Initializes the shared AppLovin SDK once and passes the result to every adapter that asks.
 * Requests are moved onto the UI thread. The first request starts initialization, and later ones
 * wait in s_listeners until the SDK callback stores the instance and notifies them all. Once s_sdk
 * is set, new requests complete at once and getSdk returns the instance.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.cydevan.beacon.Globals;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Diagnostics;

class ApplovinSdkInitializer
{
    /**
     * Null until initialization completes. Once it is set, later requests skip initialization.
     */
    private static AppLovinSdk s_sdk;
    /**
     * Non-empty only while an initialization is in progress. Its first entry is the caller that
     * started it.
     */
    private static ArrayList<IAdSdkInitializerListener> s_listeners = new ArrayList<>();
    private static final String TAG = "AppLovinSdkInitializer";

    public ApplovinSdkInitializer() {}

    public static AppLovinSdk getSdk()
    {
        return s_sdk;
    }


    public static void initialize(String config, IAdSdkInitializerListener listener)
    {
        HashMap<String, String> args = AdsUtils.jsonToMap(config);
        initialize(args, listener);
    }

    public static void initialize(HashMap<String, String> args, IAdSdkInitializerListener listener)
    {
        if (listener != null)
        {
            Globals.runOnUiThread(() -> initializeSdk(listener, args));
            return;
        }
        // A null listener is reported as an error, and no initialization is scheduled.
        Diagnostics.error("Listener must be non-null!");
    }

    private static void onSdkInitialized(AppLovinSdk sdk, AppLovinSdkConfiguration config)
    {
        s_sdk = sdk;

        // The list is swapped for a fresh one before notifying, so an empty list again means no
        // initialization is pending.
        ArrayList<IAdSdkInitializerListener> listeners = s_listeners;
        s_listeners = new ArrayList<>();
        for (IAdSdkInitializerListener listener : listeners)
        {
            listener.onComplete(true, "");
        }
    }

    private static void initializeSdk(IAdSdkInitializerListener listener, HashMap<String, String> args)
    {
        if (s_sdk != null)
        {
            listener.onComplete(true, "");
            return;
        }
        // A caller arriving while initialization is pending joins it instead of starting a second
        // one.
        if (!s_listeners.isEmpty())
        {
            s_listeners.add(listener);
            return;
        }
        s_listeners.add(listener);

        String appId = args.get("appId");
        String gdprEnabled = args.get("gdprEnabled");
        String ccpaEnabled = args.get("ccpaEnabled");

        Activity activity = Globals.getActivity();
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(appId, activity)
                .setMediationProvider("cydevan")
                .build();

        // Each privacy flag is applied only when its key is present, and before the SDK is
        // initialized.
        if (gdprEnabled != null)
        {
            AppLovinPrivacySettings.setHasUserConsent(gdprEnabled.equals("false"), activity);
        }

        if (ccpaEnabled != null)
        {
            AppLovinPrivacySettings.setDoNotSell(ccpaEnabled.equals("true"), activity);
        }

        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.initialize(initConfig, config -> {
            onSdkInitialized(sdk, config);
        });
    }
}
