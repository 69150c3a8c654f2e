/*
 * Wraps an AppLovin incentivized interstitial as a rewarded-video adapter. load checks appId and
 * zoneId, applies the force-close settings, and waits for the shared AppLovin initializer before
 * it creates and preloads the ad for the zone. Readiness, clicks, shows and errors are passed to
 * m_listener, and poke reports readiness again on demand. show resets m_rewardReceived, which the
 * end of playback or the force-close button can then set. That value is read when the ad is hidden
 * to build the dismissal result.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class AppLovinSdkRewardedVideo
extends AdsAdapterBase
{
    private static final String TAG = "ALRewardedVideo";

    private AppLovinIncentivizedInterstitial m_ad;
    /**
     * Reward outcome of the current show. It is reset to false at the start of each show and read
     * when the ad is hidden.
     */
    private boolean m_rewardReceived;
    /**
     * Used by both load and show. load configures it from the same args. show starts its delayed
     * button and passes its state into the dismissal result.
     */
    private ForceCloseController m_forceCloseController = new ForceCloseController();

    public AppLovinSdkRewardedVideo()
    {
        initWithTag(TAG);
    }

    @Override
    public void destroy()
    {
        // After a first destroy the controller is null, so a second destroy call skips the disable
        // step.
        if (m_forceCloseController != null)
        {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }

        m_listener = null;
        m_ad = null;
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
        // Both keys are required. If either is missing, the listener gets an error and then a
        // not-ready report, and SDK initialization is not started.
        if (StringUtils.isAnyNullOrEmpty(appId, zoneId))
        {
            Log.e(TAG, "Invalid appId or zoneId");
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        m_forceCloseController.applyForceCloseConfig(args);
        // For this ad type, a click on the force-close button counts as earning the reward.
        m_forceCloseController.setOnForceCloseCallback(() -> onForceCloseClicked());

        // Loading waits for the SDK. If it is already initialized, the callback runs on the UI
        // thread straight away; otherwise it is queued until initialization ends.
        ApplovinSdkInitializer.initialize(args, (bSuccess, error) -> loadAd(zoneId, bSuccess, error));
    }

    @Override
    public void poke()
    {
        if (m_listener == null)
        {
            return;
        }

        // Readiness comes from the SDK ad object, so it is false until loadAd has created m_ad.
        boolean ready = (m_ad != null && m_ad.isAdReadyToDisplay());
        if (!ready)
        {
            m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
        }

        m_listener.onAdReady(ready);
    }

    @Override
    public void show()
    {
        // The start time is recorded even when the show fails below.
        trackAdShowStartTime();

        if (m_ad == null || !m_ad.isAdReadyToDisplay())
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                // A failed show still produces a dismissal result with default values, so the
                // caller gets a dismissal callback for this attempt.
                invokeAdDismissedResultsListener(newAdDismissalResult());
            }
            return;
        }

        // The mute state is copied into the shared SDK settings just before each show, so a change
        // in AdsSettings takes effect on the next ad.
        ApplovinSdkInitializer.getSdk().getSettings().setMuted(AdsSettings.getAudioMuted());
        // Cleared before showing so that a reward from an earlier show cannot carry over.
        m_rewardReceived = false;
        m_forceCloseController.showDelayedForceCloseIfEnabled();
        m_ad.show(Globals.getActivity(), null, new AppLovinAdVideoPlaybackListener()
        {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {}

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
            {
                // A force-close click grants the reward even if playback ended early. Otherwise
                // the reward needs fullyWatched: for example, percentViewed 80 with fullyWatched
                // false gives no reward.
                if (m_forceCloseController.isForceCloseClicked())
                {
                    m_rewardReceived = true;
                } else {
                    m_rewardReceived = fullyWatched;
                }
            }
        }, new AppLovinAdDisplayListener()
        {
            @Override
            public void adDisplayed(AppLovinAd ad)
            {
                if (m_listener != null)
                {
                    m_listener.onAdShown();
                }
            }

            @Override
            public void adHidden(AppLovinAd ad)
            {
                // Reports the reward state gathered during playback together with the state of the
                // force-close controller.
                invokeAdDismissedResultsListener(newAdDismissalResult().completed(m_rewardReceived).fromForceCloseController(m_forceCloseController));
            }
        }, ad -> onAdClicked(ad));
    }

    private void onForceCloseClicked()
    {
        Log.d(TAG, "Force close button clicked");
        m_rewardReceived = true;
    }

    public static void onAdClicked(AppLovinSdkRewardedVideo self, AppLovinAd ad)
    {
        self.onAdClicked(ad);
    }

    private void onAdClicked(AppLovinAd ad)
    {
        if (m_listener != null)
        {
            m_listener.onClick();
        }
    }

    private void loadAd(String zoneId, boolean initSuccess, String errorMessage)
    {
        if (!initSuccess)
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), errorMessage);
                m_listener.onAdReady(false);
            }

            return;
        }

        // The ad object is created only after initialization has succeeded, so getSdk() returns
        // the initialized instance here.
        m_ad = AppLovinIncentivizedInterstitial.create(zoneId, ApplovinSdkInitializer.getSdk());
        m_ad.preload(new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd ad)
            {
                if (m_listener != null)
                {
                    m_listener.onAdReady(true);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                if (m_listener != null)
                {
                    // The SDK's own numeric error code is passed on, not an AdsSdkConstants value.
                    m_listener.onAdError(errorCode, "Failed to receive ad");
                    m_listener.onAdReady(false);
                }
            }

        });
    }
}
