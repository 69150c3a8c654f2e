/*
 * Loads and shows a full-screen interstitial through the Inneractive ad-spot API and reports the
 * results to m_listener. load() checks the config, arms the force-close controller, starts
 * FyberSdkInitializer, replaces any previous ad spot and requests an ad; the request callbacks
 * then set m_ready and report readiness. show() displays the ad only when the spot itself reports
 * ready, and the fullscreen events listener forwards clicks, impressions and the dismissal. poke()
 * lets the caller ask for readiness again, and destroy() tears everything down.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class FyberSdkInterstitial extends AdsAdapterBase
{
    private static final String TAG = "FyberSdkInt";
    /**
     * Spot for the current load. Each load() creates a new one and destroyAdSpot() releases it; it
     * is null before the first valid load and after destroy().
     */
    private InneractiveAdSpot m_adSpot;

    /**
     * Arms a delayed force-close button when an ad is shown, and its shown state goes into each
     * dismissal result. destroy() sets it to null.
     */
    private ForceCloseController m_forceCloseController = new ForceCloseController();
    /**
     * Readiness as learned from the request callbacks, reported by poke(). show() does not read it
     * and asks the spot's isReady() instead.
     */
    private boolean m_ready;

    public FyberSdkInterstitial()
    {
        initWithTag(TAG);
    }

    /**
     * Callback for the SDK initializer. Only a failure is reported, as a loading error followed by
     * onAdReady(false); on success, readiness comes later from the ad request callbacks.
     */
    private void handleLoadResult(boolean success, String errorMessage)
    {
        if (!success && m_listener != null)
        {
            m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), errorMessage);
            m_listener.onAdReady(false);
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
        // The listener is dropped before the spot is destroyed, so any callback that still arrives
        // finds m_listener null and reports nothing.
        m_listener = null;

        destroyAdSpot();
    }

    /**
     * Releases the current spot, if there is one, and clears m_ready. The request listener is
     * detached before destroy() so the discarded spot's load results no longer update this
     * adapter.
     */
    private void destroyAdSpot()
    {
        if (m_adSpot != null)
        {
            m_ready = false;
            m_adSpot.setRequestListener(null);
            m_adSpot.destroy();
            m_adSpot = null;
        }
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void load(HashMap<String, String> config)
    {
        final String appId = config.get("appId");
        final String spotId = config.get("zoneId");

        // Both appId and zoneId must be non-empty. Otherwise the load fails at once with an
        // invalid-config error and onAdReady(false), and nothing else is set up.
        if (StringUtils.isAnyNullOrEmpty(appId, spotId))
        {
            Log.e(TAG, "Invalid configuration");
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        // Force-close settings are read from this config on every load. A click on the force-close
        // button only writes a log line.
        m_forceCloseController.applyForceCloseConfig(config);
        m_forceCloseController.setOnForceCloseCallback(() -> logForceCloseClicked());

        // The ad request below is sent without waiting for this callback, which only reports an
        // initialization failure.
        FyberSdkInitializer.initialize(config, (success, errorMessage) -> handleLoadResult(success, errorMessage));

        InneractiveFullscreenUnitController fullscreenUnitController = new InneractiveFullscreenUnitController();
        InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
        fullscreenUnitController.addContentController(videoContentController);
        // Events from the shown ad. Clicks and impressions go to the listener, and the other hooks
        // are ignored.
        fullscreenUnitController.setEventsListener(new InneractiveFullscreenAdEventsListener()
        {
            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot)
            {
                if (m_listener != null)
                {
                    m_listener.onClick();
                }
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError)
            {
                // do nothing
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot)
            {
                // do nothing
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot)
            {
                // do nothing
            }

            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot)
            {
                if (m_listener != null)
                {
                    m_listener.onAdShown();
                }
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot)
            {
                // An interstitial has no completion condition, so every dismissal is reported as
                // completed, together with the force-close controller's state.
                invokeAdDismissedResultsListener(newAdDismissalResult().completed(true).fromForceCloseController(m_forceCloseController));
            }
        });

        // Any spot from an earlier load is destroyed before the new one is created. This keeps a
        // single spot at a time and starts m_ready at false.
        destroyAdSpot();
        m_adSpot = InneractiveAdSpotManager.get().createSpot();
        m_adSpot.addUnitController(fullscreenUnitController);
        m_adSpot.setRequestListener(new InneractiveAdSpot.RequestListener()
        {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot)
            {
                // m_ready is set in these request callbacks (or via setReady) and cleared when the
                // ad is shown or its spot replaced. poke() reports it.
                m_ready = true;
                if (m_listener != null)
                {
                    m_listener.onAdReady(true);
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode)
            {
                m_ready = false;
                if (m_listener != null)
                {
                    m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), errorCode.toString());
                    m_listener.onAdReady(false);
                }
            }
        });

        // The zoneId value is the spot id sent with the request. The outcome arrives through the
        // request listener set above.
        InneractiveAdRequest request = new InneractiveAdRequest(spotId);
        m_adSpot.requestAd(request);
    }

    @Override
    public void poke()
    {
        // Watchdog check. With a listener, the current m_ready is always reported, and when it is
        // false a watchdog error is sent first. Without a listener nothing happens.
        if (m_listener != null)
        {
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

        // Readiness is taken from the spot here. If the spot is missing or not ready, a show error
        // is sent, followed by a dismissal result carrying the force-close state, so the caller
        // still gets a close event.
        if (m_adSpot == null || !m_adSpot.isReady())
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                invokeAdDismissedResultsListener(newAdDismissalResult()
                        .forceCloseShown(m_forceCloseController.wasShown())
                        .forceCloseShownTimestamp(m_forceCloseController.getShownTimestamp()));
            }
        }
        else
        {
            // The mute state is applied just before showing, so it follows the current AdsSettings
            // value.
            InneractiveAdManager.setMuteVideo(AdsSettings.getAudioMuted());
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            // Cleared at show time so that a later poke() does not report the consumed ad as
            // ready. The cast below holds because load() adds only a fullscreen unit controller to
            // the spot.
            m_ready = false;
            ((InneractiveFullscreenUnitController) m_adSpot.getSelectedUnitController()).show(Globals.getActivity());
        }

    }

    /**
     * Static helpers that give other code in the package access to this instance's private
     * callbacks and state. Each one takes the adapter explicitly.
     */
    public static void notifyLoadResult(FyberSdkInterstitial adapter, boolean success, String errorMessage) {
        adapter.handleLoadResult(success, errorMessage);
    }

    public static void logForceCloseClicked() {
        Log.d(TAG, "Force close button clicked");
    }

    public static ForceCloseController getForceCloseController(FyberSdkInterstitial adapter) {
        return adapter.m_forceCloseController;
    }

    /**
     * Overwrites m_ready directly and does not notify the listener.
     */
    public static void setReady(FyberSdkInterstitial adapter, boolean ready) {
        adapter.m_ready = ready;
    }
}
