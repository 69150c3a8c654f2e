/*
 * Interstitial adapter for the Vungle SDK that connects SDK callbacks to the shared ad listener.
 * load() reads a placement id from "zoneId", sets up the force-close controller, and asks
 * VungleSdkInitializer to initialize. Only after that callback reports success does loadAd() build
 * an InterstitialAd and load the optional markup. show(), poke() and the SDK callbacks then report
 * readiness, display, clicks, errors and dismissal to m_listener. destroy() detaches everything,
 * after which callbacks become no-ops.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import androidx.annotation.NonNull;

import com.cydevan.beacon.Globals;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BaseFullscreenAdListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.VungleError;

import java.util.HashMap;

class VungleSdkInterstitial extends AdsAdapterBase {
    /**
     * Created with the instance and set to null by destroy(). show() only touches it after
     * checking that m_ad is non-null, and destroy() also clears m_ad.
     */
    private ForceCloseController m_forceCloseController = new ForceCloseController();
    /**
     * Stays null until SDK initialization succeeds and loadAd() runs. Each successful load
     * replaces it with a fresh ad.
     */
    private InterstitialAd m_ad = null;

    private static final String TAG = "VungleSdkInterstitial";
    public VungleSdkInterstitial()
    {
        initWithTag(TAG);
    }

    /**
     * Only logs the click. Interstitial dismissal is always reported as completed, so there is no
     * state to change here.
     */
    private static void onForceCloseClicked() {
        Log.d(TAG, "Force close button clicked");
    }

    /**
     * @param zoneId Placement identifier parsed from the zone id
     * @param markup Ad markup
     */
    private void handleLoadResult(final String zoneId, final String markup, boolean success, String message) {
        // On success, loading continues with the captured placement id and markup. On failure, the
        // listener gets the ERROR_LOADING_FAILED code with the initializer's message, then
        // onAdReady(false).
        if(success) {
            loadAd(zoneId, markup);
        } else {
            if(m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), message);
                m_listener.onAdReady(false);
            }
        }
    }

    private void loadAd(final String placementId, String markup) {
        // Each load builds a new ad bound to the current activity. The listener must be set before
        // load() is called so that the load callbacks reach it.
        m_ad = new InterstitialAd(Globals.getActivity(), placementId, new AdConfig());
        m_ad.setAdListener(new BaseFullscreenAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                // Every callback checks m_listener because destroy() sets it to null while SDK
                // callbacks may still arrive.
                if (m_listener != null) {
                    m_listener.onAdReady(true);
                }
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {
                if (m_listener != null) {
                    m_listener.onAdShown();
                }
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                // Besides the completed flag, the dismissal result takes its force-close details
                // from this instance's controller.
                invokeAdDismissedResultsListener(newAdDismissalResult()
                        .completed(true) // There is no reward event for interstitial
                        .fromForceCloseController(getForceCloseController(VungleSdkInterstitial.this)));
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                if (m_listener != null) {
                    m_listener.onClick();
                }
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                if (m_listener != null) {
                    m_listener.onAdError(adError.getCode(), adError.getMessage());
                    m_listener.onAdReady(false);
                }
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                // A play failure reports the SDK error, then a dismissal with default values, so
                // the caller still sees the ad end.
                if (m_listener != null) {
                    m_listener.onAdError(adError.getCode(), adError.getMessage());
                    invokeAdDismissedResultsListener(newAdDismissalResult());
                }
            }
        });

        // markup is params' "markup" value, which is null when that key is absent, and it is
        // passed through unchanged.
        m_ad.load(markup);
    }

    @Override
    public void load(HashMap<String, String> params) {
        String placementId = VungleSdk.parsePlacementId(params.get("zoneId"));
        // A null or empty parsed id ends the load early, before the force-close controller or the
        // SDK is touched.
        if(StringUtils.isNullOrEmpty(placementId)) {
            Log.e(TAG, "Invalid placementId");
            if(m_listener != null) {
                // The listener receives the error first and then onAdReady(false), the same order
                // used by the other failure paths.
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }
        String markup = params.get("markup");

        // Init ForceCloseController
        m_forceCloseController.applyForceCloseConfig(params);
        m_forceCloseController.setOnForceCloseCallback(() -> onForceCloseClicked());

        // placementId and markup are captured by the lambda, and the load continues in
        // handleLoadResult once the initializer reports back.
        VungleSdkInitializer.initialize(params, (success, message) -> handleLoadResult(placementId, markup, success, message));
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {
        // The start time is recorded before the playability check, so a failed show also records
        // one.
        trackAdShowStartTime();
        if (m_ad != null && m_ad.canPlayAd()) {
            // The force-close button is scheduled before play() starts the ad.
            m_forceCloseController.showDelayedForceCloseIfEnabled();
            m_ad.play(Globals.getActivity());
        } else if( m_listener != null ) {
            // Reached when no ad was loaded or the SDK reports it cannot play. The listener gets
            // an error plus a default dismissal.
            m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
            invokeAdDismissedResultsListener(newAdDismissalResult());
        }
    }

    @Override
    public void poke() {
        if( m_listener != null ) {
            // Readiness comes straight from canPlayAd(). For example, with m_ad null the listener
            // gets ERROR_WATCHDOG and then onAdReady(false).
            boolean loaded = m_ad != null && m_ad.canPlayAd();
            if( !loaded ) {
                m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
            }

            m_listener.onAdReady(loaded);
        }
    }

    @Override
    public void destroy() {
        // The controller is disabled and dropped first. Clearing m_listener then turns any late
        // SDK callbacks into no-ops, and detaching the ad listener stops further events.
        if (m_forceCloseController != null) {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }
        m_listener = null;
        if (m_ad != null) {
            m_ad.setAdListener(null);
            m_ad = null;
        }
    }

    /**
     * Static accessor that the anonymous listener uses to reach this instance's controller when
     * building a dismissal result.
     */
    public static ForceCloseController getForceCloseController(final VungleSdkInterstitial instance) {
        return instance.m_forceCloseController;
    }
}
