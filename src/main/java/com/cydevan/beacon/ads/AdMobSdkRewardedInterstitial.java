/*
 * Loads and shows one AdMob rewarded interstitial ad and forwards its events to the listener. load
 * validates the zoneId, configures the force-close controller from the same map, and starts
 * RewardedInterstitialAd.load. A loaded ad is stored in m_ad and given a full-screen callback, and
 * only then is readiness reported. show resets the reward flag before displaying, and the
 * dismissal result is completed when the reward callback or a force-close click has set that flag.
 * A dismissed ad is discarded, so each show needs a new load.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

/**
 * Rewarded interstitial. The dismissal is completed when the reward was earned or force close
 * was used.
 */
class AdMobSdkRewardedInterstitial extends AdsAdapterBase
{
    /**
     * Used by initWithTag and as the Log tag.
     */
    private static final String TAG = "AdMobSdkRewardedInterstitial";

    /**
     * Set only when a load succeeds; cleared on dismissal, on a load failure and by destroy, which
     * is what poke and show test.
     */
    @Nullable
    private RewardedInterstitialAd m_ad = null;
    /**
     * True once the user earned the reward or force close was clicked during the current show.
     */
    private boolean m_rewardReceived;
    /**
     * Takes its settings from each load's config; destroy disables it and sets it to null.
     */
    private ForceCloseController m_forceCloseController = new ForceCloseController();

    public AdMobSdkRewardedInterstitial()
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

        // Without a zoneId the load stops here, after ERROR_INVALID_CONFIG and onAdReady(false)
        // are sent to any listener.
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
        // A forced close is treated like an earned reward, so the dismissal still reports
        // completion.
        m_forceCloseController.setOnForceCloseCallback(() -> onForceCloseClicked());

        final AdRequest adRequest = AdMobSdk.createRequest(cfg);
        RewardedInterstitialAd.load(Globals.getActivity(), zoneId, adRequest, new RewardedInterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad)
            {
                // A load that finishes after destroy is ignored, and the ad is not kept.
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
                            // The failure still ends the show with a dismissal result that has no
                            // completion set.
                            invokeAdDismissedResultsListener(newAdDismissalResult());
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Discarding the used ad means poke reports not ready until another load
                        // succeeds.
                        m_ad = null;
                        invokeAdDismissedResultsListener(newAdDismissalResult().completed(m_rewardReceived).fromForceCloseController(m_forceCloseController));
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
        // Recorded even when the show fails.
        trackAdShowStartTime();
        if (m_ad != null)
        {
            // Reset before displaying, so only a reward from this show counts; mute status and the
            // delayed force-close button are applied first.
            m_rewardReceived = false;
            AdMobSdk.updateMuteStatus();
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            m_ad.show(Globals.getActivity(), rewardItem -> onUserEarnedReward(rewardItem));
        }
        else if (m_listener != null)
        {
            // When nothing is loaded, the error and an empty dismissal result go to the listener,
            // if there is one.
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            invokeAdDismissedResultsListener(newAdDismissalResult());
        }
    }

    private void onUserEarnedReward(RewardItem rewardItem)
    {
        m_rewardReceived = true;
    }

    private void onForceCloseClicked()
    {
        Log.d(TAG, "Force close button clicked");
        // A force close counts as rewarded, as in the other rewarded adapters.
        m_rewardReceived = true;
    }
}
