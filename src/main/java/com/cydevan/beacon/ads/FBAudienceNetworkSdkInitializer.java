/*
 * Initializes the Audience Network SDK once and reports the result to every caller that asked
 * while initialization was running. initialize hands each request to startInitialize through
 * Globals.runOnUiThread. startInitialize answers at once if the SDK is already up. Otherwise it
 * queues the listener, and the first queued listener triggers applying the test, COPPA and LDU
 * settings and starting the SDK. The SDK callback handleInitResult empties the queue and reports
 * one shared outcome to each waiting listener. A non-empty s_listeners is what marks an
 * initialization as in progress.
 */
package com.cydevan.beacon.ads;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.cydevan.beacon.Globals;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DebugChecks;

class FBAudienceNetworkSdkInitializer {
    /**
     * Set only by a successful result and never reset, so after a failure the next request starts
     * a fresh attempt.
     */
    private static volatile boolean s_initialized = false;
    /**
     * Listeners waiting for the running initialization; empty means no initialization is in
     * flight.
     */
    private static ArrayList<IAdSdkInitializerListener> s_listeners = new ArrayList<>();
    public FBAudienceNetworkSdkInitializer() {}

    public static void initialize(HashMap<String,String> args, IAdSdkInitializerListener listener) {
        if (listener != null) {
            Globals.runOnUiThread(() -> startInitialize(listener, args));
        } else {
            DebugChecks.reportError("Listener must be non-null!");
        }
    }

    public static void initialize(String args, IAdSdkInitializerListener listener) {
        initialize(AdsUtils.jsonToMap(args), listener);
    }

    private static void startInitialize(IAdSdkInitializerListener listener, HashMap<String,String> args) {
        if (s_initialized) {
            // sdk already initialized, execute listener immediately
            listener.onComplete(true, "");
        } else {
            // sdk not initialized, queue listener for later and start
            // initializing if not yet initializing
            if (s_listeners.isEmpty()) {
                // not initializing, start initializing
                s_listeners.add(listener);
                // Only the exact string "true" turns a flag on; a missing key gives false.
                final boolean testMode = "true".equals(args.get("testMode"));
                boolean coppa = "true".equals(args.get("coppaEnabled"));
                // LDU is sent when either the global limited-data-use setting or this call's
                // ccpaEnabled is on; otherwise an empty options array clears it.
                String[] ccpa = (AdsSettings.getLimitedDataUse()||"true".equals(args.get("ccpaEnabled"))) ? new String[]{"LDU"} : new String[0];
                AdSettings.setDebugBuild(testMode);
                AdSettings.setMixedAudience(coppa);
                AdSettings.setDataProcessingOptions(ccpa);
                // The settings above are applied before initialize so they are in force when the
                // SDK starts.
                AudienceNetworkAds.buildInitSettings(Globals.getActivity())
                        .withInitListener(FBAudienceNetworkSdkInitializer::handleInitResult)
                        .initialize();
            } else {
                // already initializing, queue listener for later
                s_listeners.add(listener);
            }
        }
    }

    /**
     * On failure msg is the SDK's message, or "" when it is null; on success the bidder token is
     * also set up.
     */
    static void handleInitResult(AudienceNetworkAds.InitResult result) {
        String msg = "";
        if(result.isSuccess()) {
            s_initialized = true;
            FBAudienceNetworkSdk.initializeBidderToken();
        } else {
            if (result.getMessage() != null) {
                msg = result.getMessage();
            }
        }
        ArrayList<IAdSdkInitializerListener> listeners = FBAudienceNetworkSdkInitializer.s_listeners;
        // The queue is swapped before the callbacks run, so a listener that asks again gets a
        // fresh list instead of changing the one being iterated.
        FBAudienceNetworkSdkInitializer.s_listeners = new ArrayList<>();
        for (IAdSdkInitializerListener l : listeners) {
            l.onComplete(s_initialized, msg);
        }
    }

    public static boolean isInitialized() {
        return s_initialized;
    }
}
