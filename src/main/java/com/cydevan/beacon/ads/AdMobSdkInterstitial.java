/*
 * Loads and shows an AdMob interstitial, reporting load results and full-screen events to
 * m_listener and ending each show attempt with a dismissal result. load checks the zone,
 * configures the force-close controller and requests an ad asynchronously. A loaded ad is held in
 * m_ad until it is dismissed, so poke and show treat m_ad as the ready flag. destroy drops the
 * listener, the controller and the content callback, so load and show are not meant to follow it.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class AdMobSdkInterstitial extends AdsAdapterBase
{
    private static final String TAG = "AdMobSdkInterstitial";

    @Nullable
    private InterstitialAd m_ad = null;
    /**
     * Configured from each load's cfg and armed in show; its state is attached to the completed
     * dismissal result.
     */
    private ForceCloseController m_forceCloseController = new ForceCloseController();

    public AdMobSdkInterstitial()
    {
        initWithTag(TAG);
    }

    @Override
    public void destroy()
    {
        if (m_forceCloseController != null)
        {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }

        m_listener = null;

        if (m_ad != null)
        {
            // Detaching the callback stops a still-visible ad from reporting into a destroyed
            // adapter.
            m_ad.setFullScreenContentCallback(null);
            m_ad = null;
        }
    }

    @Override
    public void hide()
    {
        // NOP
    }

    @Override
    public void load(@NonNull HashMap<String, String> cfg)
    {
        final String zoneId = cfg.get("zoneId");

        if (StringUtils.isNullOrEmpty(zoneId))
        {
            Log.e(TAG, "Invalid adUnitId");
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        m_forceCloseController.applyForceCloseConfig(cfg);
        m_forceCloseController.setOnForceCloseCallback(() -> Log.d(TAG, "Force close button clicked"));

        final AdRequest adRequest = AdMobSdk.createRequest(cfg);
        InterstitialAd.load(Globals.getActivity(), zoneId, adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad)
            {
                // If destroy ran while the request was in flight, the ad is discarded and nothing
                // is reported.
                if (m_listener == null)
                {
                    return;
                }
                m_ad = ad;
                m_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        if (m_listener != null)
                        {
                            m_listener.onAdShown();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
                    {
                        if (m_listener != null)
                        {
                            m_listener.onAdError(adError.getCode(), adError.getMessage());
                            // A failed show still produces a dismissal result, not marked
                            // completed, so the caller sees the attempt end.
                            invokeAdDismissedResultsListener(newAdDismissalResult());
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // A normal dismissal counts as completed and carries the force-close
                        // controller's state. The shown ad is used up.
                        m_ad = null;
                        invokeAdDismissedResultsListener(newAdDismissalResult().completed(true).fromForceCloseController(m_forceCloseController));
                    }
                });

                m_listener.onAdReady(true);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                m_ad = null;
                if (m_listener != null)
                {
                    m_listener.onAdError(loadAdError.getCode(), loadAdError.getMessage());
                    m_listener.onAdReady(false);
                }
            }
        });
    }

    @Override
    public void poke()
    {
        if (m_listener != null)
        {
            // A loaded ad stays in m_ad until it is dismissed or destroyed, so its presence is the
            // readiness flag.
            boolean ready = m_ad != null;
            if (!ready)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
            }

            m_listener.onAdReady(ready);
        }
    }

    @Override
    public void show()
    {
        // The start time is recorded before the null check, so a failed attempt is timed as well.
        trackAdShowStartTime();
        if (m_ad != null)
        {
            AdMobSdk.updateMuteStatus();

            // The force-close button is scheduled before the ad takes the screen, using the config
            // from the last load.
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            m_ad.show(Globals.getActivity());
        }
        else if (m_listener != null)
        {
            // With no loaded ad, the caller gets an error plus a dismissal result instead of no
            // answer.
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            invokeAdDismissedResultsListener(newAdDismissalResult());
        }
    }
}
