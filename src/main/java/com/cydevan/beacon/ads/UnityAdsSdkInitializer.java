/*
 * Runs Unity Ads initialization once and passes its result to every caller. Each request moves to
 * the UI thread and writes the privacy and mediation metadata, the first time only. It then
 * answers at once if the SDK is initialized, or queues the listener. Only the request that finds
 * the queue empty calls UnityAds.initialize, and its callback swaps out the queue and completes
 * every waiting listener with the same outcome. The queue changes in initializeSdk happen on the
 * UI thread through Globals.runOnUiThread.
 */
package com.cydevan.beacon.ads;

import com.cydevan.beacon.Globals;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ErrorReporter;

class UnityAdsSdkInitializer implements IAdSdkInitializer {

    private static final String TAG = "UnityAdsSdkInitializer";

    /**
     * Listeners waiting for the SDK; a non-empty list means initialization is in flight.
     */
    private static ArrayList<IAdSdkInitializerListener> s_listeners = new ArrayList<>();
    /**
     * Set after the first metadata commit, so metadata in later configs is ignored.
     */
    private static boolean s_metadataSet = false;

    /**
     * A null listener is reported and no initialization is started.
     */
    public static void initialize(final HashMap<String, String> config, final IAdSdkInitializerListener listener) {
        if(listener != null) {
            Globals.runOnUiThread(() -> initializeSdk(config, listener));
        }
        else {
            ErrorReporter.report("Listener must be non-null!");
        }
    }

    private static void initializeSdk(HashMap<String, String> config, final IAdSdkInitializerListener listener)
    {
        setMetadata(config);

        if (UnityAds.isInitialized()) {
            listener.onComplete(true, "");
            return;
        }

        // initialization already in progress, wait for its result
        if (!s_listeners.isEmpty()) {
            s_listeners.add(listener);
            return;
        }
        // The first caller registers before calling initialize, so requests arriving meanwhile
        // join the queue instead of starting again.
        s_listeners.add(listener);

        final String appId = config.get("appId");
        // Test mode is on only for the exact string "true".
        final boolean testMode = "true".equals(config.get("testMode"));

        UnityAds.initialize(Globals.getActivity(),appId, testMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                // The queue is replaced before the callbacks run, so a listener that asks again
                // starts with a fresh list.
                ArrayList<IAdSdkInitializerListener> listeners = s_listeners;
                s_listeners = new ArrayList<>();
                for (IAdSdkInitializerListener listener : listeners) {
                    listener.onComplete(true, "");
                }
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                ArrayList<IAdSdkInitializerListener> listeners = s_listeners;
                s_listeners = new ArrayList<>();
                for (IAdSdkInitializerListener listener : listeners) {
                    // A null failure message is passed on as an empty string.
                    listener.onComplete(false, message != null ? message : "");
                }
            }
        });
    }

    /**
     * The privacy flags are inverted into consent values. For example, "gdprEnabled" set to
     * "false" writes gdpr.consent true, and any other present value writes false. COPPA "true"
     * sets user.nonbehavioral, and CCPA follows the GDPR rule. A missing key leaves that entry
     * unset.
     */
    private static void setMetadata(HashMap<String, String> config) {
        if (s_metadataSet) {
            return;
        }
        
        MetaData metaData = new MetaData(Globals.getActivity());

        String gdprEnabledStr = config.get("gdprEnabled");
        if (gdprEnabledStr != null) {
            metaData.set("gdpr.consent", gdprEnabledStr.equals("false"));
        }

        String coppaEnabledStr = config.get("coppaEnabled");
        if (coppaEnabledStr != null) {
            metaData.set("user.nonbehavioral", coppaEnabledStr.equals("true"));
        }

        String ccpaEnabledStr = config.get("ccpaEnabled");
        if (ccpaEnabledStr != null) {
            metaData.set("privacy.consent", ccpaEnabledStr.equals("false"));
        }

        metaData.commit();

        String cydevanSdkVersion = config.get("cydevanSdkVersion");
        // The mediation name is always set; the version only when the config supplies a non-empty
        // one.
        MediationMetaData mediationMetaData = new MediationMetaData(Globals.getActivity());
        mediationMetaData.setName("Cydevan");
        if (!StringUtils.isNullOrEmpty(cydevanSdkVersion)) {
            mediationMetaData.setVersion(cydevanSdkVersion);
        }

        mediationMetaData.commit();

        s_metadataSet = true;
    }

    /**
     * Overload for a JSON string; it is converted to a map with AdsUtils.jsonToMap and then
     * follows the same path.
     */
    public static void initialize(String configJson, IAdSdkInitializerListener listener) {
        HashMap<String, String> config = AdsUtils.jsonToMap(configJson);

        initialize(config, listener);
    }

}
