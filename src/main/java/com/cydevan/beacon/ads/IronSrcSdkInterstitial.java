/*
 * Loads and shows one ironSource interstitial, acting as its listener once an ad is loaded. load
 * checks appId and zoneId, applies the force-close settings, then calls
 * IronSrcSdkInitializer.initialize. The ad request is built only in that initializer callback, in
 * startLoad, with zoneId as the instance id and the optional markup. show and poke check both a
 * held ad and the SDK's isReadyToShow. Each dismissal is reported as completed, because there is
 * no reward to wait for.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.cydevan.beacon.Globals;
import com.unity3d.ironsourceads.interstitial.InterstitialAd;
import com.unity3d.ironsourceads.interstitial.InterstitialAdListener;
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoader;
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoaderListener;
import com.unity3d.ironsourceads.interstitial.InterstitialAdRequest;

import java.util.HashMap;

/**
 * Interstitial through ironSource. zoneId names the instance; a non-empty "markup" param is loaded
 * as the bid response. Load first initializes the SDK.
 */
class IronSrcSdkInterstitial extends AdsAdapterBase implements InterstitialAdListener
{
    /**
     * Passed to initWithTag and used for Log messages.
     */
    private static final String TAG = "IronSrcSdkInterstitial";

    /**
     * Set only from a successful load while a listener is set; a load failure and destroy clear
     * it.
     */
    private InterstitialAd m_ad;
    private ForceCloseController m_forceCloseController = new ForceCloseController();

    public IronSrcSdkInterstitial()
    {
        initWithTag(TAG);
    }

    /**
     * Runs as the initializer's callback; the request is sent only when initialization succeeded.
     */
    private void startLoad(final String instanceId, final String markup, boolean success, String error)
    {
        if (!success)
        {
            if (m_listener != null)
            {
                // Initialization failures use the code of ERROR_LOADING_FAILED with the
                // initializer's message in place of its text.
                m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), error);
                m_listener.onAdReady(false);
            }
            return;
        }

        InterstitialAdRequest request = new InterstitialAdRequest.Builder(instanceId, markup).build();
        InterstitialAdLoader.loadAd(request, new InterstitialAdLoaderListener()
        {
            @Override
            public void onInterstitialAdLoaded(InterstitialAd ad)
            {
                // A load that completes after destroy is dropped without keeping the ad.
                if (m_listener == null)
                {
                    return;
                }
                m_ad = ad;
                // Routes show, click and dismissal events to this adapter.
                m_ad.setListener(IronSrcSdkInterstitial.this);
                m_listener.onAdReady(true);
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error)
            {
                m_ad = null;
                if (m_listener != null)
                {
                    m_listener.onAdError(error.getErrorCode(), error.getErrorMessage());
                    m_listener.onAdReady(false);
                }
            }
        });
    }

    @Override
    public void load(HashMap<String, String> params)
    {
        String appId = params.get("appId");
        String instanceId = params.get("zoneId");

        if (StringUtils.isAnyNullOrEmpty(appId, instanceId))
        {
            Log.e(TAG, "Invalid configuration");
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        m_forceCloseController.applyForceCloseConfig(params);
        // A force close only logs here; an interstitial has no reward to mark.
        m_forceCloseController.setOnForceCloseCallback(() -> Log.d(TAG, "Force close button clicked"));

        String markup = params.get("markup");
        // The zoneId and markup are captured now and used once the initializer reports back.
        IronSrcSdkInitializer.initialize(params, (success, error) -> startLoad(instanceId, markup, success, error));
    }

    @Override
    public void show()
    {
        trackAdShowStartTime();
        // Shows only when the SDK reports the ad ready; otherwise any listener gets
        // ERROR_SHOW_FAILED and an empty dismissal result.
        if (m_ad != null && m_ad.isReadyToShow())
        {
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            m_ad.show(Globals.getActivity());
        }
        else if (m_listener != null)
        {
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            invokeAdDismissedResultsListener(newAdDismissalResult());
        }
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void poke()
    {
        if (m_listener != null)
        {
            // Readiness needs both a held ad and the SDK's isReadyToShow; when it is false,
            // ERROR_WATCHDOG goes out before onAdReady(false).
            boolean ready = m_ad != null && m_ad.isReadyToShow();
            if (!ready)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
            }
            m_listener.onAdReady(ready);
        }
    }

    @Override
    public void destroy()
    {
        if (m_forceCloseController != null)
        {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }
        // Clearing the listener makes a late load callback drop its ad.
        m_listener = null;
        if (m_ad != null)
        {
            // Unhooks this adapter from the ad so that no further events arrive.
            m_ad.setListener(null);
            m_ad = null;
        }
    }

    @Override
    public void onInterstitialAdShown(InterstitialAd ad)
    {
        if (m_listener != null)
        {
            m_listener.onAdShown();
        }
    }

    @Override
    public void onInterstitialAdFailedToShow(InterstitialAd ad, IronSourceError error)
    {
        if (m_listener != null)
        {
            m_listener.onAdError(error.getErrorCode(), error.getErrorMessage());
            // A failed show still ends with a dismissal result that has no completion set.
            invokeAdDismissedResultsListener(newAdDismissalResult());
        }
    }

    @Override
    public void onInterstitialAdClicked(InterstitialAd ad)
    {
        if (m_listener != null)
        {
            m_listener.onClick();
        }
    }

    @Override
    public void onInterstitialAdDismissed(InterstitialAd ad)
    {
        // Every dismissal is marked completed; the force-close controller adds its own part to the
        // result.
        invokeAdDismissedResultsListener(newAdDismissalResult().completed(true).fromForceCloseController(m_forceCloseController));
    }
}
