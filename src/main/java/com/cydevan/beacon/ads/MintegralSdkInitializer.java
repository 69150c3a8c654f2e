/*
 * Starts the Mintegral (MBridge) SDK once per process and passes its single result to every caller
 * that asked while it was running. Both public initialize calls post the work to the UI thread.
 * There, initializeSdk answers at once if the SDK is already up, queues the listener if a start is
 * already running, or else queues it and begins setup with the app id, key and privacy flags from
 * the params. The SDK callback or a thrown exception then empties the queue through
 * invokeCompletionHandlers, and isInitialized reads the shared flag.
 */
package com.cydevan.beacon.ads;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.cydevan.beacon.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ErrorReporter;

class MintegralSdkInitializer implements IAdSdkInitializer
{

    private static final String TAG = "MintegralSdkInitializer";
    /**
     * Listeners waiting on the current start. The list is non-empty while a start is pending, and
     * initializeSdk relies on that to avoid starting the SDK twice.
     */
    private static ArrayList<IAdSdkInitializerListener> s_listeners = new ArrayList<IAdSdkInitializerListener>();

    /**
     * Volatile, so a read on any thread sees the latest write made by the SDK callbacks.
     */
    private static volatile boolean s_initialized = false;

    public MintegralSdkInitializer()
    {

    }

    private static void setInitialized(boolean initialized)
    {
        s_initialized = initialized;
    }

    private static void notifyCompletion(final String errorMessage, final boolean success)
    {
        invokeCompletionHandlers(success, errorMessage);
    }

    public static void initialize(String configJson, IAdSdkInitializerListener listener)
    {
        // Parses the JSON config into the string map that the overload below expects.
        initialize(AdsUtils.jsonToMap(configJson), listener);
    }

    public static void initialize(HashMap<String, String> params, IAdSdkInitializerListener listener)
    {
        // A null listener is reported and dropped, and nothing is initialized in that case.
        if(listener != null)
        {
            // Setup is deferred to the UI thread, so this call returns before any listener is
            // answered.
            Globals.runOnUiThread(() -> initializeSdk(listener, params));
        }
        else
        {
            ErrorReporter.report("Listener must be non-null!");
        }
    }

    private static void invokeCompletionHandlers(boolean success, final String errorMessage)
    {
        // Swapping in a new list before calling out matters when a listener starts another
        // initialize from onComplete: that call lands in a fresh queue instead of the list being
        // iterated.
        ArrayList<IAdSdkInitializerListener> toBeCalled = s_listeners;
        s_listeners = new ArrayList<IAdSdkInitializerListener>();

        for (IAdSdkInitializerListener handler : toBeCalled)
        {
            // A null error becomes an empty string, so listeners never receive null.
            handler.onComplete(success, errorMessage != null ? errorMessage : "");
        }
    }

    public static boolean isInitialized()
    {
        return s_initialized;
    }

    private static void initializeSdk(final IAdSdkInitializerListener listener, final HashMap<String, String> params)
    {
        if(s_initialized)
        {
            listener.onComplete(true, "");
            return;
        }

        // An initialization is already in progress; wait for its result
        if(!s_listeners.isEmpty())
        {
            s_listeners.add(listener);
            return;
        }

        s_listeners.add(listener);

        try
        {
            MBridgeSDK mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
            // The configuration map is built from the appId and appKey params, and a missing key
            // passes null.
            Map<String, String> map = mbridgeSDK.getMBConfigurationMap(params.get("appId"), params.get("appKey"));

            Context context = Globals.getActivity().getApplicationContext();

            String gdprEnabled = params.get("gdprEnabled");
            String ccpaEnabled = params.get("ccpaEnabled");
            String coppaEnabled = params.get("coppaEnabled");

            if(gdprEnabled != null)
            {
                // A present gdprEnabled maps "true" to 0 and any other value to 1. When
                // gdprEnabled is absent, consent is left as the SDK has it.
                mbridgeSDK.setConsentStatus(context, (gdprEnabled.equals("true") ? 0 : 1));
            }

            // Only the exact string "true" turns on do-not-track here and COPPA below; any other
            // value leaves them unchanged.
            if("true".equals(ccpaEnabled))
            {
                mbridgeSDK.setDoNotTrackStatus(context, true);
            }

            if("true".equals(coppaEnabled))
            {
                mbridgeSDK.setCoppaStatus(context, true);
            }

            mbridgeSDK.init(map, context, new SDKInitStatusListener()
            {
                @Override
                public void onInitSuccess()
                {
                    setInitialized(true);
                    notifyCompletion("", true);
                }

                @Override
                public void onInitFail(String error)
                {
                    // Failure keeps the flag false, so a later initialize call starts over with an
                    // empty queue.
                    setInitialized(false);
                    notifyCompletion(error, false);
                }
            });
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Mintegral exception: " + ex.getMessage());
            // A thrown setup error answers every queued listener with failure and leaves the flag
            // untouched, so the next call retries.
            invokeCompletionHandlers(false, ex.getMessage());
        }
    }
}
