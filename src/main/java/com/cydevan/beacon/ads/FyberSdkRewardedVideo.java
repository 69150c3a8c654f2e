/*
 * Loads and shows a rewarded video through the Inneractive ad-spot API and reports the results to
 * m_listener. load() checks the config, arms the force-close controller, starts
 * FyberSdkInitializer, builds a fullscreen unit controller with video-content and reward
 * listeners, replaces any previous spot and requests an ad. m_ready tracks load success for
 * poke(). m_rewardReceived is reset by show(), set by the reward callback or a force-close click,
 * and read at dismissal to mark the view as completed. destroy() disables force close, drops the
 * listener and releases the spot.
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
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class FyberSdkRewardedVideo extends AdsAdapterBase
{
    private static final String TAG = "FyberSdkRV";

    /**
     * Spot for the current load. Each load() replaces it; it is null before the first valid load
     * and after destroy().
     */
    private InneractiveAdSpot m_adSpot;

    private ForceCloseController m_forceCloseController = new ForceCloseController();
    private boolean m_ready;
    /**
     * True once the user has earned the reward or pressed force close during the current showing.
     * show() resets it to false.
     */
    private boolean m_rewardReceived;

    public FyberSdkRewardedVideo()
    {
        initWithTag(TAG);
    }

    /**
     * A force-close click is treated like a received reward, so the dismissal that follows it is
     * reported as completed.
     */
    private void onForceCloseClicked()
    {
        Log.d(TAG, "Force close button clicked");
        m_rewardReceived = true;
    }

    /**
     * Callback for FyberSdkInitializer. Only failures are reported, as a loading error plus
     * onAdReady(false); success is left to the ad request callbacks.
     */
    private void handleLoadResult(boolean success, String errorMessage)
    {
        if (!success && m_listener != null) {
            m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), errorMessage);
            m_listener.onAdReady(false);
        }
    }

    private void onRewardReceived(InneractiveAdSpot adSpot)
    {
        // Checked when the ad is dismissed to report whether it was completed.
        m_rewardReceived = true;
    }

    @Override
    public void destroy()
    {
        if (m_forceCloseController != null)
        {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }
        // The listener is dropped before the spot is destroyed, so callbacks that still arrive
        // report nothing.
        m_listener = null;

        destroyAdSpot();
    }

    /**
     * Releases any current spot and clears m_ready. Its request listener is detached first so the
     * old spot's results no longer update this adapter.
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

        // appId and zoneId are both required. If either is null or empty, the load fails
        // immediately and no spot is created.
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

        // Force-close settings come from this config on every load, and the click callback sets
        // the reward flag.
        m_forceCloseController.applyForceCloseConfig(config);
        m_forceCloseController.setOnForceCloseCallback(() -> onForceCloseClicked());

        // The ad request below does not wait for this callback, which only reports an
        // initialization failure.
        FyberSdkInitializer.initialize(config, (success, errorMessage) -> handleLoadResult(success, errorMessage));

        InneractiveFullscreenUnitController fullscreenUnitController = new InneractiveFullscreenUnitController();
        InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();

        // Video progress and completion are ignored, because the reward state comes from the
        // rewarded listener instead. Only a player error is reported.
        videoContentController.setEventsListener(new VideoContentListener()
        {
            @Override
            public void onProgress(int progress, int maxProgress) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onPlayerError() {
                if (m_listener != null) {
                    m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                    // The close state is unknown, so report a default dismissal result
                    invokeAdDismissedResultsListener(newAdDismissalResult());
                }
            }
        });

        fullscreenUnitController.addContentController(videoContentController);
        // Forwards clicks and impressions to m_listener and reports the dismissal. The other hooks
        // are ignored.
        fullscreenUnitController.setEventsListener(new InneractiveFullscreenAdEventsListener() {
            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                if (m_listener != null)
                {
                    m_listener.onClick();
                }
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
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                // do nothing
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                // do nothing
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                // do nothing
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {

                // Completion is whatever m_rewardReceived holds at dismissal. For example, closing
                // before the reward callback, without touching force close, gives
                // completed(false).
                invokeAdDismissedResultsListener(newAdDismissalResult()
                        .completed(FyberSdkRewardedVideo.isRewardReceived(FyberSdkRewardedVideo.this))
                        .fromForceCloseController(m_forceCloseController));
            }
        });

        // Reward callback from the SDK. It only sets the flag that onAdDismissed reads.
        fullscreenUnitController.setRewardedListener(adSpot -> onRewardReceived(adSpot));

        // Destroys the spot from any earlier load, so only one spot exists at a time and m_ready
        // starts at false.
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

        // zoneId is the spot id for the request. Its result arrives through the request listener
        // set above.
        InneractiveAdRequest request = new InneractiveAdRequest(spotId);
        m_adSpot.requestAd(request);
    }

    @Override
    public void poke()
    {
        // Watchdog check. With a listener, m_ready is always reported, and a watchdog error comes
        // first when it is false. Without a listener nothing happens.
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

        // Readiness is asked of the spot, not of m_ready. On failure, a show error and a default
        // dismissal result are sent, so the caller still receives a close event.
        if (m_adSpot == null || !m_adSpot.isReady())
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                invokeAdDismissedResultsListener(newAdDismissalResult());
            }
        }
        else
        {
            InneractiveAdManager.setMuteVideo(AdsSettings.getAudioMuted());
            // Reset before showing so that a reward from an earlier showing is not counted for
            // this one.
            m_rewardReceived = false;
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            // Cleared so that poke() no longer reports the ad being shown as available. The cast
            // below holds because load() adds only a fullscreen unit controller.
            m_ready = false;
            ((InneractiveFullscreenUnitController) m_adSpot.getSelectedUnitController()).show(Globals.getActivity());
        }
    }

    /**
     * Static helpers that let other code in the package drive this instance's private callbacks
     * and read or set its state.
     */
    public static void markRewardReceived(FyberSdkRewardedVideo adapter, InneractiveAdSpot adSpot) {
        adapter.onRewardReceived(adSpot);
    }

    public static void logForceCloseClicked(FyberSdkRewardedVideo adapter) {
        adapter.onForceCloseClicked();
    }

    public static void notifyLoadResult(FyberSdkRewardedVideo adapter, boolean success, String errorMessage) {
        adapter.handleLoadResult(success, errorMessage);
    }

    public static ForceCloseController getForceCloseController(FyberSdkRewardedVideo adapter) {
        return adapter.m_forceCloseController;
    }

    public static boolean isRewardReceived(FyberSdkRewardedVideo adapter) {
        return adapter.m_rewardReceived;
    }

    /**
     * Sets m_ready directly, without notifying the listener.
     */
    public static void setReady(FyberSdkRewardedVideo adapter, boolean ready) {
        adapter.m_ready = ready;
    }
}
