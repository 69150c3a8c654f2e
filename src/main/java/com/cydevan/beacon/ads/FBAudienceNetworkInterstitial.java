/*
 * Adapts a Facebook Audience Network interstitial to the adapter interface. The adapter is its own
 * listener, so load, display, click and dismissal events reach m_listener. load checks the ids,
 * configures the force-close controller, and requests the ad, with bid markup when given. show
 * checks isAdLoaded, starts the delayed force-close button and displays the ad. Dismissal is
 * always reported as completed, along with the state of the force-close controller.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class FBAudienceNetworkInterstitial
extends AdsAdapterBase
implements InterstitialAdListener
{
    private static final String TAG = "ANSdk/Interstitial";

    /**
     * Created by each valid load. destroy releases it and sets it back to null.
     */
    private InterstitialAd m_ad = null;
    private ForceCloseController m_forceCloseController = new ForceCloseController();

    public FBAudienceNetworkInterstitial()
    {
        initWithTag(TAG);
    }

    @Override
    public void destroy()
    {
        // destroy may run more than once, and these null checks make a second call do nothing.
        if (m_forceCloseController != null)
        {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }

        if (m_ad != null)
        {
            m_ad.destroy();
            m_ad = null;
        }
    }

    @Override
    public void hide()
    {
        // nop
    }

    @Override
    public void load(HashMap<String, String> args)
    {
        String appId = args.get("appId");
        String zoneId = args.get("zoneId");
        String markup = args.get("markup");

        // Missing ids are reported as an invalid config followed by not ready, and nothing is
        // loaded.
        if (StringUtils.isAnyNullOrEmpty(appId, zoneId))
        {
            if(m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        m_forceCloseController.applyForceCloseConfig(args);
        // For this ad type the force-close callback only logs, and completion does not depend on
        // it.
        m_forceCloseController.setOnForceCloseCallback(() -> onForceCloseClicked());

        m_ad = new InterstitialAd(Globals.getActivity(), zoneId);
        InterstitialAd.InterstitialAdLoadConfigBuilder loadAdConfigBuilder = m_ad.buildLoadAdConfig().withAdListener(this);
        if (!StringUtils.isNullOrEmpty(markup))
        {
            loadAdConfigBuilder = loadAdConfigBuilder.withBid(markup);
        }
        m_ad.loadAd(loadAdConfigBuilder.build());
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {}

    @Override
    public void onAdLoaded(Ad ad)
    {
        if (m_listener != null)
        {
            m_listener.onAdReady(true);
        }
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        if (m_listener != null)
        {
            m_listener.onClick();
        }
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        if (m_listener != null)
        {
            m_listener.onAdError(error.getErrorCode(), error.getErrorMessage());
            m_listener.onAdReady(false);
        }
    }

    @Override
    public void poke()
    {
        if (m_listener != null)
        {
            // Readiness is read from the SDK object, so it stays false until a load has finished
            // successfully.
            boolean ready = (m_ad != null && m_ad.isAdLoaded());
            if(!ready)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
            }
            m_listener.onAdReady(ready);
        }
    }

    @Override
    public void show()
    {
        // Recorded before the checks, so failed attempts are timed too.
        trackAdShowStartTime();

        if (m_ad == null || !m_ad.isAdLoaded())
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                // A failed show still sends a dismissal result with default values, but only when
                // a listener is set.
                invokeAdDismissedResultsListener(newAdDismissalResult());
            }
            return;
        }
        // The force-close timer starts before the ad is shown.
        m_forceCloseController.showDelayedForceCloseIfEnabled();
        m_ad.show();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad)
    {
        if (m_listener != null)
        {
            m_listener.onAdShown();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad)
    {
        // Interstitials have no reward condition, so every dismissal counts as completed.
        invokeAdDismissedResultsListener(newAdDismissalResult().completed(true).fromForceCloseController(m_forceCloseController));
    }

    private static void onForceCloseClicked()
    {
        Log.d(TAG, "Force close button clicked");
    }
}
