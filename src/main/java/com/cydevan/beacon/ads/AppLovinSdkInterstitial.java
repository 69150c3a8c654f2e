/*
 * Loads and shows an AppLovin interstitial for one zone, with an optional force-close button. load
 * validates appId and zoneId, applies the force-close settings, and starts ApplovinSdkInitializer.
 * The initializer's result comes back through onLoadResult into handleLoadResult, which requests
 * the zone's next ad. The received ad is stored in m_ad, which poke uses as the ready flag and
 * show hands to a new dialog. Dismissal is reported through invokeAdDismissedResultsListener,
 * either when show has no ad or when the dialog is hidden.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class AppLovinSdkInterstitial extends AdsAdapterBase {
    private static final String TAG = "ALInterstitial";
    private AppLovinAd m_ad;
    private AppLovinInterstitialAdDialog m_dialog;
    /**
     * Configured from the load data and started by show; adHidden reads it back to fill in the
     * dismissal result.
     */
    private ForceCloseController m_forceCloseController = new ForceCloseController();

    public AppLovinSdkInterstitial() {
        initWithTag(TAG);
    }

    public static void logForceCloseClick() {
        Log.d(TAG, "Force close button clicked");
    }

    public static void onLoadResult(AppLovinSdkInterstitial self, String zoneId, boolean result, String message) {
        self.handleLoadResult(zoneId, result, message);
    }

    private void handleLoadResult(String zoneId, boolean result, String message) {
        if (result) {
            ApplovinSdkInitializer.getSdk().getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    // The ad is kept only while a listener is attached, so an ad arriving after
                    // destroy is dropped.
                    if (m_listener != null) {
                        setAd(AppLovinSdkInterstitial.this, ad);
                        m_listener.onAdReady(true);
                    }
                }

                @Override
                public void failedToReceiveAd(int code) {
                    if (m_listener != null) {
                        m_listener.onAdError(code, "Failed to receive ad");
                        m_listener.onAdReady(false);
                    }
                }
            });
        } else if (m_listener != null) {
            m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), message);
            m_listener.onAdReady(false);
        }
    }

    public static void onAdClicked(AppLovinSdkInterstitial self, AppLovinAd ad) {
        self.handleAdClick(ad);
    }

    private void handleAdClick(AppLovinAd ad) {
        if (m_listener != null) {
            m_listener.onClick();
        }
    }

    public static void setAd(AppLovinSdkInterstitial self, AppLovinAd ad) {
        self.m_ad = ad;
    }

    public static ForceCloseController getForceCloseController(AppLovinSdkInterstitial self) {
        return self.m_forceCloseController;
    }

    @Override
    public void destroy() {
        if (m_forceCloseController != null) {
            m_forceCloseController.disable();
            m_forceCloseController = null;
        }

        m_listener = null;
        // Listeners and the ad reference are cleared only if show created a dialog.
        if (m_dialog != null) {
            m_dialog.setAdDisplayListener(null);
            m_dialog.setAdClickListener(null);
            m_dialog = null;
            m_ad = null;
        }
    }

    /**
     * Does nothing; the end of the ad is reported by adHidden in show.
     */
    @Override
    public void hide() {
    }

    @Override
    public void load(HashMap<String, String> data) {
        String appId = data.get("appId");
        String zoneId = data.get("zoneId");

        if (StringUtils.isAnyNullOrEmpty(appId, zoneId)) {
            Log.e(TAG, "Invalid appId or zoneId");
            if (m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }
        // Force-close settings are applied before SDK initialization starts.
        m_forceCloseController.applyForceCloseConfig(data);
        m_forceCloseController.setOnForceCloseCallback(() -> logForceCloseClick());

        ApplovinSdkInitializer.initialize(data, (result, message) -> onLoadResult(this, zoneId, result, message));
    }

    @Override
    public void poke() {
        if (m_listener == null) {
            return;
        }

        // m_ad doubles as the ready flag: any stored ad counts as ready.
        boolean ready = m_ad != null;
        if (!ready) {
            m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
        }
        m_listener.onAdReady(ready);
    }

    @Override
    public void show() {
        // This runs before the null check, so a failed show is timed as well.
        trackAdShowStartTime();

        if (m_ad == null) {
            if (m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                // A missing ad still produces a dismissal result, but without the completed flag
                // that adHidden sets, and only while a listener is attached.
                invokeAdDismissedResultsListener(newAdDismissalResult());
            }
            return;
        }

        // The current mute setting is pushed to the SDK before the dialog is created and rendered.
        ApplovinSdkInitializer.getSdk().getSettings().setMuted(AdsSettings.getAudioMuted());
        m_forceCloseController.showDelayedForceCloseIfEnabled();
        m_dialog = AppLovinInterstitialAd.create(ApplovinSdkInitializer.getSdk(), Globals.getActivity());
        m_dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                if (m_listener != null) {
                    m_listener.onAdShown();
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Closing the dialog counts as completed, and the force-close controller is handed
                // to the result as well.
                invokeAdDismissedResultsListener(
                        newAdDismissalResult()
                                .completed(true)
                                .fromForceCloseController(getForceCloseController(AppLovinSdkInterstitial.this)));
            }
        });
        // The click listener is built with this adapter and code 1, while the banner passes code
        // 0.
        m_dialog.setAdClickListener(new AppLovinClickListener(this, 1));
        m_dialog.showAndRender(m_ad);
    }
}
