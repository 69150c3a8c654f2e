/*
 * Initializes the Fyber SDK once and reports the result to every caller that asked while
 * initialization was running. Requests go through Globals.runOnUiThread to startInitialize, which
 * either answers at once or queues the listener. Only the first queued listener starts the SDK.
 * After a successful initialization the GDPR, COPPA and CCPA settings from the arguments are
 * applied. invokeCompletionHandlers empties the queue and reports the outcome, including a failure
 * thrown synchronously by the SDK call.
 */
package com.cydevan.beacon.ads;

import android.content.Context;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.cydevan.beacon.Globals;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DebugChecks;

class FyberSdkInitializer implements IAdSdkInitializer {
    private static final String TAG = "FyberSdkInitializer";
    /**
     * Listeners waiting for the running initialization; non-empty means one is in flight.
     */
    private static ArrayList<IAdSdkInitializerListener> s_listeners = new ArrayList<>();
    /**
     * Never reset to false, so a failed attempt lets the next request try again.
     */
    private static volatile boolean s_initialized = false;

    public FyberSdkInitializer() {}

    public static void initialize(String args, IAdSdkInitializerListener listener) {
        initialize(AdsUtils.jsonToMap(args), listener);
    }

    public static void initialize(HashMap<String,String> args, IAdSdkInitializerListener listener) {
        if (listener != null) {
            Globals.runOnUiThread(() -> startInitialize(listener, args));
        } else {
            DebugChecks.reportError("Listener must be non-null!");
        }
    }

    private static void startInitialize(IAdSdkInitializerListener listener, HashMap<String,String> args) {
        if (s_initialized) {
            // sdk already initialized, execute listener immediately
            listener.onComplete(true, "");
            return;
        } else {
            // sdk not initialized, queue listener for later and start
            // initializing if not yet initializing
            if (s_listeners.isEmpty()) {
                // not initializing, start initializing
                s_listeners.add(listener);
            } else {
                // already initializing, queue listener for later
                s_listeners.add(listener);
                // The queued listener waits for the initialization already running.
                return;
            }
        }

        // The catch only covers exceptions thrown synchronously while starting initialization.
        try {
            Context context = Globals.getActivity().getApplicationContext();
            final String gdprConsent = args.get("gdprEnabled");
            final String coppaEnabled = args.get("coppaEnabled");
            final String ccpaEnabled = args.get("ccpaEnabled");
            InneractiveAdManager.initialize(context, args.get("appId"), new OnFyberMarketplaceInitializedListener() {
                @Override
                public void onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus status) {
                    if (status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                        if (gdprConsent != null) {
                            // Consent is passed as true only when gdprEnabled is "false"; any
                            // other present value passes false, and an absent key skips the call.
                            InneractiveAdManager.setGdprConsent(gdprConsent.equals("false"));
                        }
                        if ("true".equals(coppaEnabled)) {
                            InneractiveAdManager.currentAudienceAppliesToCoppa();
                        }
                        if ("true".equals(ccpaEnabled)) {
                            // A fixed US privacy string is set when ccpaEnabled is "true".
                            InneractiveAdManager.setUSPrivacyString("1YYN");
                        }
                        // Set before the handlers run, so listeners that check isInitialized
                        // already see true.
                        s_initialized = true;
                        invokeCompletionHandlers(true, "");
                    } else {
                        invokeCompletionHandlers(false, "Failed with error: " + status.toString());
                    }
                }
            });
        } catch (Exception exception) {
            Log.e(TAG, "Fyber exception: " + exception.getMessage());
            // The exception message may be null; invokeCompletionHandlers turns null into "".
            invokeCompletionHandlers(false, exception.getMessage());
        }
    }

    private static void invokeCompletionHandlers(boolean success, String message) {
        ArrayList<IAdSdkInitializerListener> listeners = s_listeners;
        // The queue is swapped before the callbacks run, so a listener that asks again lands in a
        // fresh list.
        s_listeners = new ArrayList<>();
        for (IAdSdkInitializerListener l : listeners) {
            l.onComplete(success, (null != message) ? message : "");
        }
    }

    public static boolean isInitialized() {
        return s_initialized;
    }
}
