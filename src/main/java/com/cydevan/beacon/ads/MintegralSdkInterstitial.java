/*
 * Loads and shows Mintegral interstitials through one of two handlers: the bidding handler when
 * the params carry markup, the plain one otherwise. load checks the ids and sets up force close.
 * It then waits for MintegralSdkInitializer before startLoad creates a fresh handler of the chosen
 * kind, with this object as its listener. m_ready follows the load callbacks and is cleared on
 * each show, so poke reports readiness between loads. show tries the bidding handler first, then
 * the plain one, and otherwise reports a failed show.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.mbridge.msdk.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NewInterstitialListener;

import java.util.HashMap;

/**
 * Interstitial through Mintegral. A non-empty "markup" param selects the bidding handler,
 * otherwise the plain handler. Load first initializes the SDK.
 */
class MintegralSdkInterstitial extends AdsAdapterBase implements NewInterstitialListener
{
    private static final String TAG = "MintegralSdkInt";

    private MBNewInterstitialHandler m_handler;
    /**
     * At most one handler of each kind is held; show prefers this one when its bid is ready.
     */
    private MBBidNewInterstitialHandler m_bidHandler;

    private ForceCloseController m_forceCloseController;

    /**
     * True from a successful resource load until the next load, load failure or show.
     */
    private boolean m_ready;

    public MintegralSdkInterstitial()
    {
        m_forceCloseController = new ForceCloseController();
        initWithTag(TAG);
    }

    /**
     * Called by the initializer with its result; a failed initialization is reported like a failed
     * load.
     */
    private void startLoad(final HashMap<String, String> params, final String placementId, final String zoneId, final boolean success, final String error)
    {
        if(!success)
        {
            if(m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), error);
                m_listener.onAdReady(false);
            }
            return;
        }

        // Cleared before loading so that a poke during the load reports not ready.
        m_ready = false;
        String markup = params.get("markup");
        if(!StringUtils.isNullOrEmpty(markup))
        {
            // A handler of an earlier load no longer reports here.
            if(m_bidHandler != null)
            {
                m_bidHandler.setInterstitialVideoListener(null);
            }
            m_bidHandler = new MBBidNewInterstitialHandler(placementId, zoneId);
            m_bidHandler.setInterstitialVideoListener(this);
            // The markup is the bid response; both loadFromBid and load answer through
            // onResourceLoadSuccess or onResourceLoadFail.
            m_bidHandler.loadFromBid(markup);
        }
        else
        {
            if(m_handler != null)
            {
                m_handler.setInterstitialVideoListener(null);
            }
            m_handler = new MBNewInterstitialHandler(placementId, zoneId);
            m_handler.setInterstitialVideoListener(this);
            m_handler.load();
        }
    }

    @Override
    public void destroy()
    {
        if(m_forceCloseController != null)
        {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }

        m_listener = null;

        // Both handlers are unhooked from this object so no later SDK callback reaches it after
        // destroy.
        if(m_bidHandler != null)
        {
            m_bidHandler.setInterstitialVideoListener(null);
            m_bidHandler = null;
        }
        if(m_handler != null)
        {
            m_handler.setInterstitialVideoListener(null);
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

        // appId and zoneId are required; placementId may be null.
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

        // Force-close settings come from the load params; the callback only logs, because
        // onAdClose reports completed either way.
        m_forceCloseController.applyForceCloseConfig(params);
        m_forceCloseController.setOnForceCloseCallback(() -> Log.d(TAG, "Force close button clicked"));

        // params, placementId and zoneId are captured for startLoad, which runs once the SDK
        // answers.
        MintegralSdkInitializer.initialize(params, (success, error) -> startLoad(params, placementId, zoneId, success, error));
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds)
    {
        // An interstitial dismissal always counts as completed.
        invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult().
                completed(true).
                fromForceCloseController(m_forceCloseController));
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        if(m_listener != null)
            m_listener.onAdShown();
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String error)
    {
        if(m_listener != null)
        {
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            // A failed show still closes the flow with a dismissal that is not marked completed.
            invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult());
        }
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds)
    {
        if(m_listener != null)
            m_listener.onClick();
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String error)
    {
        m_ready = false;
        if (m_listener != null)
        {
            // The SDK's error text is only logged; the listener gets the generic loading-failed
            // code.
            Log.e(TAG, "Failed to load: " + error);
            m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED);
            m_listener.onAdReady(false);
        }
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds)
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
            // Watchdog: not being ready after a load attempt is reported as a watchdog error
            // before the ready state.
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
        trackAdShowStartTime();
        // Cleared up front: a loaded ad is shown once, so poke reports not ready until the next
        // load succeeds.
        m_ready = false;
        // 1 plays the video muted, 2 with sound
        int audio = AdsSettings.getAudioMuted()
                ? 1
                : 2;

        // The audio setting goes to the handler before the force-close timer starts and before the
        // show call; with sound muted the handler gets 1.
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
