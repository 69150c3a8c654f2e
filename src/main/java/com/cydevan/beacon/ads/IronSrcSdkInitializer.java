/*
 * Starts SDK initialization once per attempt and passes the result to every waiting listener.
 * initialize() posts the work through Globals.runOnUiThread. The first caller applies the privacy
 * metadata, sets the mediation type and starts IronSourceAds.init, while later callers wait in
 * s_listeners until the init callback sets s_initialized and drains the queue. After a success,
 * new callers succeed at once; after a failure the queue is empty, so the next call starts a new
 * attempt.
 */
package com.cydevan.beacon.ads;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.cydevan.beacon.Globals;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.ironsourceads.InitRequest;
import com.unity3d.ironsourceads.IronSourceAds;
import com.unity3d.mediation.LevelPlay;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Rtlog;

class IronSrcSdkInitializer
{
    private static final String TAG = "IronSrcSdkInitializer";

    /**
     * Callers waiting for the current attempt. The list is non-empty while an attempt is pending.
     */
    private static ArrayList<IAdSdkInitializerListener> s_listeners = new ArrayList<>();
    private static volatile boolean s_initialized = false;

    private static void invokeListeners(boolean success, String errorMessage)
    {
        // The list is swapped for a fresh one before the loop, so a listener that triggers another
        // initialization lands in the new list instead of changing the one being iterated.
        ArrayList<IAdSdkInitializerListener> listeners = s_listeners;
        s_listeners = new ArrayList<>();
        for (final IAdSdkInitializerListener listener : listeners)
        {
            listener.onComplete(success, errorMessage);
        }
    }

    public static boolean isInitialized()
    {
        return s_initialized;
    }

    private static void initializeSdk(IAdSdkInitializerListener listener, HashMap<String, String> config)
    {
        if (IronSrcSdkInitializer.isInitialized())
        {
            listener.onComplete(true, "");
            return;
        }

        // A non-empty queue means an attempt is already running. This caller waits for that
        // attempt, and its own config is ignored.
        if (!s_listeners.isEmpty())
        {
            s_listeners.add(listener);
            return;
        }
        s_listeners.add(listener);

        final String appId = config.get("appId");
        final String isChildDirected = config.get("coppaEnabled");
        final String doNotSell = config.get("ccpaEnabled");
        final String consent = config.get("gdprEnabled");

        if (isChildDirected != null)
        {
            LevelPlay.setMetaData("is_child_directed", isChildDirected);
        }

        if (doNotSell != null)
        {
            LevelPlay.setMetaData("do_not_sell", doNotSell);
        }

        if (consent != null)
        {
            // The consent value is passed inverted from the string: gdprEnabled "false" gives
            // setConsent(true), and any other value, such as "true", gives false.
            LevelPlay.setConsent(consent.equals("false"));
        }

        // For example, version "1.2" and cydevanSdkVersion "3.4" give "Beacon1.2SDK3.4". A missing
        // cydevanSdkVersion appends "null".
        String mediationType = "Beacon" + AdsPackage.getVersion() + "SDK" + config.get("cydevanSdkVersion");
        IronSource.setMediationType(mediationType);

        final InitRequest initRequest = new InitRequest.Builder(appId).build();

        IronSourceAds.init(Globals.getActivity().getApplicationContext(), initRequest, new InitListener()
        {
            @Override
            public void onInitSuccess()
            {
                setInitialized(true);
                notifyListeners("", true);
            }

            @Override
            public void onInitFailed(@NonNull IronSourceError ironSourceError)
            {
                setInitialized(false);
                notifyListeners(ironSourceError.getErrorMessage(), false);
            }
        });
    }

    public static void runInitialize(IAdSdkInitializerListener listener, HashMap<String, String> config)
    {
        initializeSdk(listener, config);
    }

    public static void initialize(HashMap<String, String> config, IAdSdkInitializerListener listener)
    {
        if (listener != null)
        {
            Runnable task = () -> runInitialize(listener, config);
            Globals.runOnUiThread(task);
        } else
        {
            // Without a listener nothing is scheduled, so no initialization starts.
            Rtlog.error("Listener must be non-null!");
        }
    }

    public static void initialize(String config, IAdSdkInitializerListener listener)
    {
        // Converts the JSON config into a map and then follows the same path.
        initialize(AdsUtils.jsonToMap(config), listener);
    }

    /**
     * Sets the flag without notifying listeners.
     */
    public static void setInitialized(boolean initialized) {
        s_initialized = initialized;
    }

    public static void notifyListeners(String errorMessage, boolean success) {
        invokeListeners(success, errorMessage);
    }
}
