/*
 * Adapts the Unity Ads SDK to the ad adapter interface. load validates the config map, runs shared
 * SDK initialization through UnityAdsSdkInitializer, then loads the placement and records the
 * outcome in m_ready. show checks that flag, sends the session depth metadata once, and hands
 * control to Unity Ads with this object as the show listener. Load and show outcomes reach
 * m_listener as error codes followed by onAdReady, and the show callbacks produce dismissal
 * results. A ForceCloseController configured during load can end an ad early; its callback then
 * reports the dismissal and the normal completion callback stays silent.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.cydevan.beacon.Globals;
import com.unity3d.ads.AdFormat;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.TokenConfiguration;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MediationMetaData;

import java.util.HashMap;
import java.util.UUID;

import unnamed.Diagnostics;

class UnityAdsSdk extends AdsAdapterBase implements IUnityAdsShowListener
{
    private static final String TAG = "UnityAdsSdk";

    /**
     * Random object id, set only when load receives markup; show passes the same id so Unity pairs
     * the shown ad with the loaded markup.
     */
    private String m_identifier;
    /**
     * Placement id taken from the "zoneId" config key and used for both load and show.
     */
    private String m_zoneId;
    /**
     * Becomes true only when Unity reports a successful load; cleared at the start of every load
     * and on load failure, and read by show and poke.
     */
    private boolean m_ready;
    /**
     * Ordinal parsed from "sessionDepth": 0 when the key is missing or empty, and a non-numeric
     * value makes parseInt throw. show sends it once, then resets it to 0.
     */
    private Integer m_sessionDepth;
    /**
     * Set to null by destroy.
     */
    private ForceCloseController m_forceCloseController;

    public UnityAdsSdk()
    {
        m_forceCloseController = new ForceCloseController();
        initWithTag(TAG);
    }

    /**
     * Factory entry point; each call builds a fresh adapter.
     */
    public static AdsSdkBase createSdk(AdsSdk.AdType type) {
        return new UnityAdsSdk();
    }

    /**
     * Maps the ad type to the Unity format used for token requests; an unknown type is reported
     * through Diagnostics and yields null.
     */
    private static AdFormat formatFromType(AdsSdk.AdType type) {
        switch (type) {
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;

            case REWARDVIDEO:
                return AdFormat.REWARDED;

            case BANNER:
                return AdFormat.BANNER;

            default:
                Diagnostics.report("Unknown ad type");
                return null;
        }
    }

    /**
     * Before Unity Ads is initialized, the listener gets null at once. After that, the token
     * arrives asynchronously from UnityAds.getToken and is passed on through onTokenReceived.
     */
    public static void getTokenAsync(AdsSdk.AdType type, final IAdsTokensListener listener) {
        if (!UnityAds.isInitialized()) {
            // call back immediately with null
            // this way we do not need to wait on initialization for this to return
            listener.onComplete(null);
            return;
        }

        AdFormat format = formatFromType(type);
        TokenConfiguration config = new TokenConfiguration(format);
        UnityAds.getToken(config, token -> onTokenReceived(listener, token));
    }

    private static void onTokenReceived(IAdsTokensListener listener, String token)
    {
        listener.onComplete(token);
    }

    @Override
    public void load(final HashMap<String, String> adConfig) {
        String appId = adConfig.get("appId");
        m_zoneId = adConfig.get("zoneId");
        String sessionDepthStr = adConfig.get("sessionDepth");
        // For example, "3" gives a depth of 3, and "" gives 0.
        m_sessionDepth = StringUtils.isNullOrEmpty(sessionDepthStr) ? 0 : Integer.parseInt(sessionDepthStr);
        final String markup = adConfig.get("markup");

        // Readiness is cleared before validation, so a reload that fails or is still pending makes
        // show refuse.
        m_ready = false;

        // A missing appId or zoneId ends the load without touching the SDK; the error is sent
        // first, then onAdReady(false).
        if (StringUtils.isAnyNullOrEmpty(appId, m_zoneId)) {
            Log.e(TAG, "Invalid configuration");
            if (m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        m_forceCloseController.applyForceCloseConfig(adConfig);
        // Wires the controller's callback so a force close click reports a dismissal through
        // onForceCloseClicked.
        m_forceCloseController.setOnForceCloseCallback(() -> onForceCloseClicked());
        // The callback may run soon after if the SDK is already initialized, or once
        // initialization finishes; the markup is captured for the load step.
        UnityAdsSdkInitializer.initialize(adConfig,
                (success, errorMessage) -> onLoadResult(markup, success, errorMessage));
    }

    /**
     * Runs after shared initialization. A failure is passed on as a loading error with the SDK's
     * message; a success starts the placement load.
     */
    private void onLoadResult(String markup, boolean success, String errorMessage)
    {
        // Unity Ads SDK initialized, fetch ad
        if (!success) {
            if (m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), errorMessage);
                m_listener.onAdReady(false);
            }

            return;
        }

        UnityAdsLoadOptions loadOptions = new UnityAdsLoadOptions();
        // With markup, a fresh UUID is stored and attached so that show can refer to this exact
        // loaded ad.
        if (!StringUtils.isNullOrEmpty(markup)) {
            m_identifier = UUID.randomUUID().toString();
            loadOptions.setAdMarkup(markup);
            loadOptions.setObjectId(m_identifier);
        }

        // The load callbacks are what set m_ready, so show works only after onUnityAdsAdLoaded.
        UnityAds.load(m_zoneId, loadOptions, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                m_ready = true;
                if(m_listener != null)
                    m_listener.onAdReady(true);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                m_ready = false;
                if (m_listener != null) {
                    // mapped by the kind of load error
                    switch (error) {
                        // Timeouts are reported as no fill rather than as a general loading
                        // failure.
                        case NO_FILL:
                        case TIMEOUT:
                            m_listener.onAdError(AdsSdkConstants.ERROR_NO_FILL.code(), message);
                            break;

                        case INVALID_ARGUMENT:
                            m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG.code(), message);
                            break;

                        default:
                            m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), message);
                            break;
                    }

                    // onAdReady(false) always follows the error code, whichever branch was taken.
                    m_listener.onAdReady(false);
                }
            }
        });
    }


    @Override
    public void hide() {
    }

    /**
     * Re-reports the current readiness. When the ad is not ready, a watchdog error is sent before
     * onAdReady(false).
     */
    @Override
    public void poke() {
        if (m_listener != null) {
            if (!m_ready) {
                m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
            }

            m_listener.onAdReady(m_ready);
        }
    }

    @Override
    public void show() {
        // The show start time is tracked even when the ad turns out not to be ready.
        trackAdShowStartTime();
        if (m_ready) {
            // The ordinal is committed only when it is positive, then zeroed, so later shows skip
            // it until load sets a new value.
            if (m_sessionDepth > 0) {
                // Set session depth before showing ad
                MediationMetaData mediationMetaData = new MediationMetaData(Globals.getActivity());
                mediationMetaData.setOrdinal(m_sessionDepth);
                mediationMetaData.commit();

                m_sessionDepth = 0;
            }

            UnityAdsShowOptions showOptions = new UnityAdsShowOptions();
            if (!StringUtils.isNullOrEmpty(m_identifier)) {
                showOptions.setObjectId(m_identifier);
            }

            // The force close timer is armed before control passes to Unity.
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            UnityAds.show(Globals.getActivity(), m_zoneId, showOptions, this);
        } else {
            Log.e(TAG, "Failed to show - placement not ready");
            if (m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult());
            }
        }
    }

    @Override
    public void destroy() {
        // The null check makes a second call do nothing.
        if (m_forceCloseController != null) {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }
    }

    /**
     * A force close counts as a completed view and carries the force close flags and the time the
     * button was shown.
     */
    private void onForceCloseClicked() {
        Log.d(TAG, "Force close button clicked");
        invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult()
                .completed(true)
                .forceCloseClicked(true)
                .forceCloseShown(true)
                .forceCloseShownTimestamp(m_forceCloseController.getShownTimestamp()));
    }

    // When the ad is presented
    @Override
    public void onUnityAdsShowStart(String placementId) {
        if (m_listener != null) {
            m_listener.onAdShown();
        }
    }

    // When the user clicks on the ad
    @Override
    public void onUnityAdsShowClick(String placementId) {
        if (m_listener != null) {
            m_listener.onClick();
        }
    }

    // When the user's action on an ad has completed either by completing the video or skipping the video
    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        // Skipped once force close has reported the dismissal, so a show yields one dismissal.
        // completed is true only for the COMPLETED state, so a skipped video gives false.
        if (!m_forceCloseController.isForceCloseClicked()) {
            invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult()
                    .completed(state == UnityAds.UnityAdsShowCompletionState.COMPLETED)
                    .forceCloseShown(m_forceCloseController.wasShown())
                    .forceCloseShownTimestamp(m_forceCloseController.getShownTimestamp()));
        }
    }

    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        // Handled like the not-ready branch of show: a show-failed error, then an empty dismissal
        // result.
        if (m_listener != null) {
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            invokeAdDismissedResultsListener(AdsAdapterBase.newAdDismissalResult());
        }
    }
}
