/*
 * Runs one ad-network SDK initializer, chosen by an integer index, with the listener and parameter
 * map it was given. The index, listener and map are fixed when the task is built. run() dispatches
 * on the index with a switch, so the same task can be handed to any executor or thread that runs a
 * Runnable.
 */
package com.cydevan.beacon.ads;

import java.util.HashMap;

public final class AdSdkInitializerTask implements Runnable {
    // Without an index the Unity Ads initializer (index 6) is run
    public AdSdkInitializerTask(IAdSdkInitializerListener listener, HashMap params) {
        this.initializerIndex = 6;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Indices 0 to 6 name specific networks; see run() for the mapping.
     */
    public AdSdkInitializerTask(IAdSdkInitializerListener listener, HashMap params, int initializerIndex) {
        this.initializerIndex = initializerIndex;
        this.listener = listener;
        this.params = params;
    }

    /**
     * All three fields are final, so each task always runs the same initializer with the same
     * arguments.
     */
    public final int initializerIndex;
    public final IAdSdkInitializerListener listener;
    public final HashMap params;

    @Override
    public final void run() {
        // The index selects which SDK initializer runs
        switch(initializerIndex) {
            case 0:
                AdMobSdkInitializer.runInitializeOnUiThread(listener, params);
                break;
            case 1:
                ApplovinSdkInitializer.initializeSdk(listener, params);
                break;
            case 2:
                FBAudienceNetworkSdkInitializer.startInitialize(listener, params);
                break;
            case 3:
                FyberSdkInitializer.startInitialize(listener, params);
                break;
            case 4:
                IronSrcSdkInitializer.runInitialize(listener, params);
                break;
            case 5:
                MintegralSdkInitializer.initializeInternal(listener, params);
                break;
            case 6:
                UnityAdsSdkInitializer.runInitialize(listener, params);
                break;
            // Any index outside 0 to 6, for example 7 or -1, falls through to the Vungle
            // initializer rather than failing.
            default:
                VungleSdkInitializer.initializeNow(listener, params);
                break;
        }
    }
}
