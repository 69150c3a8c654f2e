/*
 * Adapts Mintegral rewarded video to the ad framework's listener callbacks. load checks the
 * config, sets up the force-close button and waits for the shared SDK start. startLoad then
 * creates either a bid handler, when a markup param is present, or a plain handler, and registers
 * this object for its events. SDK callbacks keep m_ready in step and forward load, show, click and
 * close results to m_listener. show plays whichever handler is ready, poke re-reports readiness,
 * and each dismissal comes either from onAdClose or from the force-close callback.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.HashMap;

class MintegralSdkRewardedVideo extends AdsAdapterBase implements RewardVideoListener
{
    private static final String TAG = "MintegralSdkRV";

    private MBRewardVideoHandler m_handler;
    private MBBidRewardVideoHandler m_bidHandler;

    /**
     * Configured from the params on each load and released by destroy; its shown timestamp goes
     * into every dismissal result.
     */
    private ForceCloseController m_forceCloseController;

    /**
     * True only between a successful load callback and the next load, load failure or show.
     */
    private boolean m_ready;

    public MintegralSdkRewardedVideo()
    {
        m_forceCloseController = new ForceCloseController();
        initWithTag(TAG);
    }

    /**
     * Runs when the user presses the force-close button. It reports the ad as completed with force
     * close clicked and shown, and onAdClose then stays silent for that show.
     */
    private void logForceCloseAndDismiss()
    {
        Log.d(TAG, "Force close button clicked");
        invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult().
                completed(true).
                forceCloseClicked(true).
                forceCloseShown(true).
                forceCloseShownTimestamp(m_forceCloseController.getShownTimestamp()));
    }

    private void startLoad(final HashMap<String, String> params, final String placementId, final String zoneId, final boolean success, final String error)
    {
        // An SDK start failure is reported as a load error with the initializer's message,
        // followed by not-ready.
        if(!success)
        {
            if(m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), error);
                m_listener.onAdReady(false);
            }
            return;
        }

        // Cleared up front so poke reports not ready until the new load succeeds.
        m_ready = false;
        String markup = params.get("markup");
        // A non-empty markup selects the bid path; otherwise a plain handler loads by placement
        // and zone ids.
        if(!StringUtils.isNullOrEmpty(markup))
        {
            // A handler of an earlier load no longer reports here.
            if(m_bidHandler != null)
            {
                m_bidHandler.setRewardVideoListener(null);
            }
            m_bidHandler = new MBBidRewardVideoHandler(placementId, zoneId);
            m_bidHandler.setRewardVideoListener(this);
            m_bidHandler.loadFromBid(markup);
        }
        else
        {
            if(m_handler != null)
            {
                m_handler.setRewardVideoListener(null);
            }
            m_handler = new MBRewardVideoHandler(placementId, zoneId);
            m_handler.setRewardVideoListener(this);
            m_handler.load();
        }
    }

    @Override
    public void destroy()
    {
        // The controller is disabled and released, and m_listener is cleared, so callbacks that
        // check the listener report nothing after destroy.
        if(m_forceCloseController != null)
        {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }

        m_listener = null;

        if(m_bidHandler != null)
        {
            m_bidHandler.setRewardVideoListener(null);
            m_bidHandler = null;
        }
        if(m_handler != null)
        {
            m_handler.setRewardVideoListener(null);
            m_handler = null;
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void load(HashMap<String, String> params)
    {
        String appId = params.get("appId");
        String zoneId = params.get("zoneId");
        String placementId = params.get("placementId");

        // placementId is not checked; only a missing or empty appId or zoneId fails the config
        // check.
        if(StringUtils.isAnyNullOrEmpty(appId, zoneId))
        {
            Log.e(TAG, "Invalid configuration");
            if(m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        // Force-close settings are read again from the params on every load, and the callback is
        // rebound to this instance.
        m_forceCloseController.applyForceCloseConfig(params);
        m_forceCloseController.setOnForceCloseCallback(() -> logForceCloseAndDismiss());

        // The load waits for the shared SDK start to answer; when the SDK is already up, that
        // answer comes as soon as the posted UI-thread task runs.
        MintegralSdkInitializer.initialize(params, (success, error) -> startLoad(params, placementId, zoneId, success, error));
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // Skipped when force close was clicked, because logForceCloseAndDismiss already reported
        // this dismissal. Otherwise completed follows the SDK's complete-view flag.
        if(!m_forceCloseController.isForceCloseClicked())
        {
            invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult().
                    completed(rewardInfo.isCompleteView()).
                    forceCloseShown(m_forceCloseController.wasShown()).
                    forceCloseShownTimestamp(m_forceCloseController.getShownTimestamp()));
        }
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        if(m_listener != null)
            m_listener.onAdShown();
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String error)
    {
        if(m_listener != null)
        {
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            // A failed show still reports a dismissal, with an unmodified result, so the caller's
            // show flow ends.
            invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult());
        }
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds)
    {
        if(m_listener != null)
            m_listener.onClick();
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds)
    {

    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String error)
    {
        // A load failure clears readiness. The SDK error text is only logged, and nothing is
        // reported when no listener is set.
        m_ready = false;
        if (m_listener != null)
        {
            Log.e(TAG, "Failed to load: " + error);
            m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED);
            m_listener.onAdReady(false);
        }
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds)
    {
        m_ready = true;
        if (m_listener != null)
        {
            m_listener.onAdReady(true);
        }
    }

    @Override
    public void poke()
    {
        if (m_listener != null)
        {
            // A caller still waiting gets a watchdog error when no load has succeeded, and then
            // the current readiness.
            if (!m_ready)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
            }
            m_listener.onAdReady(m_ready);
        }
    }

    @Override
    public void show()
    {
        // Readiness is cleared on show, so poke reports not ready until another load succeeds.
        trackAdShowStartTime();
        m_ready = false;
        // 1 plays the video muted, 2 with sound
        int audio = AdsSettings.getAudioMuted()
                ? 1
                : 2;

        // The bid handler is used first when it exists and is ready, and the force-close timer
        // starts just before the SDK show call. When neither handler is ready, the caller gets a
        // show error and a dismissal.
        if(m_bidHandler != null && m_bidHandler.isBidReady())
        {
            m_bidHandler.playVideoMute(audio);
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            m_bidHandler.showFromBid();
        }
        else if(m_handler != null && m_handler.isReady())
        {
            m_handler.playVideoMute(audio);
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            m_handler.show();
        }
        else if (m_listener != null)
        {
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult());
        }
    }
}
