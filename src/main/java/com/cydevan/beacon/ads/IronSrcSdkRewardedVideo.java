/*
 * Loads and shows one rewarded ad at a time through the ironSource rewarded API and reports to the
 * adapter listener. load checks appId and zoneId and sets up the force-close button. It then waits
 * for IronSrcSdkInitializer before startLoad builds the request. The loaded RewardedAd is kept in
 * m_ad and sends its show events back to this object. show clears the reward flag, and the
 * dismissal callback turns that flag into the completed result; destroy drops the listener, so
 * later load callbacks report nothing.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.cydevan.beacon.Globals;
import com.unity3d.ironsourceads.rewarded.RewardedAd;
import com.unity3d.ironsourceads.rewarded.RewardedAdListener;
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader;
import com.unity3d.ironsourceads.rewarded.RewardedAdLoaderListener;
import com.unity3d.ironsourceads.rewarded.RewardedAdRequest;

import java.util.HashMap;

/**
 * Rewarded video through ironSource. zoneId names the instance; a non-empty "markup" param is
 * loaded as the bid response. Load first initializes the SDK. The dismissal is completed when the
 * reward was earned or force close was clicked.
 */
class IronSrcSdkRewardedVideo extends AdsAdapterBase implements RewardedAdListener
{
    private static final String TAG = "IronSrcSdkRewardedVideo";

    private RewardedAd m_ad;
    /**
     * Set by onUserEarnedReward or by the force-close button and read on dismissal; show clears it
     * so each showing starts as not completed.
     */
    private boolean m_rewardReceived;
    private ForceCloseController m_forceCloseController = new ForceCloseController();

    public IronSrcSdkRewardedVideo()
    {
        initWithTag(TAG);
    }

    /**
     * Runs as the initializer's callback; a failed initialization is reported as a failed load
     * with the initializer's message, and no request is made.
     */
    private void startLoad(final String instanceId, final String markup, boolean success, String error)
    {
        if (!success)
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), error);
                m_listener.onAdReady(false);
            }
            return;
        }

        // The markup is null or empty when the ad does not come from a bid; it is passed on
        // unchanged.
        RewardedAdRequest request = new RewardedAdRequest.Builder(instanceId, markup).build();
        RewardedAdLoader.loadAd(request, new RewardedAdLoaderListener()
        {
            @Override
            public void onRewardedAdLoaded(RewardedAd ad)
            {
                // After destroy the listener is null, so an ad that arrives late is neither kept
                // nor wired to this object.
                if (m_listener == null)
                {
                    return;
                }
                m_ad = ad;
                // The ad's show, click, reward and dismissal events come back to this object's
                // RewardedAdListener methods.
                m_ad.setListener(IronSrcSdkRewardedVideo.this);
                m_listener.onAdReady(true);
            }

            @Override
            public void onRewardedAdLoadFailed(IronSourceError error)
            {
                // Clearing the ad makes show and poke report not ready instead of using an ad from
                // an earlier load.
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

        // The force-close settings are read from the params on each load, before initialization,
        // so they are in place before any show.
        m_forceCloseController.applyForceCloseConfig(params);
        m_forceCloseController.setOnForceCloseCallback(() -> onForceCloseClicked());

        String markup = params.get("markup");
        // instanceId and markup are captured now; the load itself starts only when the SDK reports
        // its initialization result.
        IronSrcSdkInitializer.initialize(params, (success, error) -> startLoad(instanceId, markup, success, error));
    }

    @Override
    public void show()
    {
        // The start time is taken before the ready check, so a failed show is timed too.
        trackAdShowStartTime();
        if (m_ad != null && m_ad.isReadyToShow())
        {
            m_rewardReceived = false;
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            m_ad.show(Globals.getActivity());
        }
        else if (m_listener != null)
        {
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            // A failed show still ends with a dismissal that is not completed, so the caller's
            // show flow is closed.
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
            // Watchdog check: a missing or no longer ready ad reports a watchdog error and not
            // ready, and a usable one reports ready.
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
        // Once the listener is gone, every callback below that checks it returns without
        // reporting.
        m_listener = null;
        if (m_ad != null)
        {
            m_ad.setListener(null);
            m_ad = null;
        }
    }

    @Override
    public void onRewardedAdShown(RewardedAd ad)
    {
        if (m_listener != null)
        {
            m_listener.onAdShown();
        }
    }

    @Override
    public void onRewardedAdFailedToShow(RewardedAd ad, IronSourceError error)
    {
        if (m_listener != null)
        {
            m_listener.onAdError(error.getErrorCode(), error.getErrorMessage());
            invokeAdDismissedResultsListener(newAdDismissalResult());
        }
    }

    @Override
    public void onRewardedAdClicked(RewardedAd ad)
    {
        if (m_listener != null)
        {
            m_listener.onClick();
        }
    }

    @Override
    public void onUserEarnedReward(RewardedAd ad)
    {
        m_rewardReceived = true;
    }

    @Override
    public void onRewardedAdDismissed(RewardedAd ad)
    {
        // Completed is true when onUserEarnedReward or the force-close button set the flag during
        // this showing; the force-close controller is also passed into the result.
        invokeAdDismissedResultsListener(newAdDismissalResult().completed(m_rewardReceived).fromForceCloseController(m_forceCloseController));
    }

    private void onForceCloseClicked()
    {
        Log.d(TAG, "Force close button clicked");
        // A force close counts as an earned reward, so the dismissal that follows is reported as
        // completed.
        m_rewardReceived = true;
    }
}
