/*
 * Loads and shows one Audience Network rewarded video, acting as the SDK's own listener so its
 * events reach the adapter's listener. load requires both appId and zoneId, applies the
 * force-close settings, resets the reward flag and starts loading a new RewardedVideoAd. Readiness
 * is checked with the SDK's isAdLoaded, not just with a held ad. The reward-completed callback and
 * a force-close click set the same flag, which is read when the video closes.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

/**
 * Rewarded video adapter for Audience Network. A dismissal is completed once the reward came, or
 * the force-close button was clicked.
 */
class FBAudienceNetworkRewardVideo
extends AdsAdapterBase
implements RewardedVideoAdListener
{
    /**
     * Used by initWithTag and in Log output.
     */
    private static final String TAG = "ANSdk/RewardVideo";

    /**
     * Created in load, before the load finishes, so a non-null value doesn't by itself mean the ad
     * can be shown.
     */
    private RewardedVideoAd m_ad = null;
    private ForceCloseController m_forceCloseController = new ForceCloseController();
    /**
     * Cleared at each load, not at each show, and set by completion or a force close.
     */
    private boolean m_rewardReceived;

    public FBAudienceNetworkRewardVideo()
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

        // Both appId and zoneId must be non-empty; otherwise any listener gets
        // ERROR_INVALID_CONFIG and onAdReady(false), and no ad is created.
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
        m_forceCloseController.setOnForceCloseCallback(() -> onForceCloseClicked());

        m_rewardReceived = false;
        // Each load creates a new SDK ad object in place of the previous one.
        m_ad = new RewardedVideoAd(Globals.getActivity(), zoneId);
        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder loadAdConfigBuilder = m_ad.buildLoadAdConfig().withAdListener(this);
        // Non-empty markup is loaded as a bid response.
        if (!StringUtils.isNullOrEmpty(markup))
        {
            loadAdConfigBuilder = loadAdConfigBuilder.withBid(markup);
        }
        m_ad.loadAd(loadAdConfigBuilder.build());
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {
        if (m_listener != null)
        {
            m_listener.onAdShown();
        }
    }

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
        // Load errors arrive here with the SDK's own code and message, followed by
        // onAdReady(false).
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
            // Needs both an ad object and the SDK reporting it loaded, since m_ad is set as soon
            // as loading starts.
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
        trackAdShowStartTime();

        // Shows only a fully loaded ad; otherwise any listener gets ERROR_SHOW_FAILED and an empty
        // dismissal result.
        if (m_ad == null || !m_ad.isAdLoaded())
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                invokeAdDismissedResultsListener(newAdDismissalResult());
            }
            return;
        }
        m_forceCloseController.showDelayedForceCloseIfEnabled();
        m_ad.show();
    }

    @Override
    public void onRewardedVideoCompleted()
    {
        m_rewardReceived = true;
    }

    @Override
    public void onRewardedVideoClosed()
    {
        // Completion comes from the flag, so a close without a finished video or a force close
        // reports an incomplete view.
        invokeAdDismissedResultsListener(newAdDismissalResult().completed(m_rewardReceived).fromForceCloseController(m_forceCloseController));
    }

    /**
     * A force close counts as a received reward.
     */
    private void onForceCloseClicked()
    {
        Log.d(TAG, "Force close button clicked");
        m_rewardReceived = true;
    }
}
