/*
 * Loads and shows an AppLovin banner for one zone, reporting each step to the inherited
 * m_listener. load checks appId and zoneId, stores the gravity, and waits for
 * ApplovinSdkInitializer. On success it builds a fresh AppLovinAdView, wires click and fullscreen
 * events to it, and requests the next ad for the zone. A received ad is rendered into the view and
 * sets m_ready, which show and poke read. destroy detaches the view's listeners and drops the
 * view.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class AppLovinSdkBanner extends AdsSdkBase {
    private static final String TAG = "ALBanner";
    private AppLovinAdView m_ad;
    /**
     * This flag is set true only when an ad arrives and false only when a request fails; show and
     * poke report from it.
     */
    private boolean m_ready;
    /**
     * Parsed from the "gravity" entry in load and passed to BannerUtils.showBanner.
     */
    private int m_gravity;

    public AppLovinSdkBanner() {
    }

    public static void setReady(AppLovinSdkBanner self, boolean ready) {
        self.m_ready = ready;
    }

    /**
     * Static entry point that forwards a click; the ad argument is not used.
     */
    public static void onAdClicked(AppLovinSdkBanner self, AppLovinAd ad) {
        self.handleAdClick(ad);
    }

    private void handleAdClick(AppLovinAd ad) {
        if (m_listener != null) {
            m_listener.onClick();
        }
    }

    @Override
    public void destroy() {
        // Once the listener is cleared, SDK callbacks that still arrive find it null and report
        // nothing.
        m_listener = null;
        if (m_ad != null) {
            m_ad.setAdLoadListener(null);
            m_ad.setAdClickListener(null);
            m_ad.setAdViewEventListener(null);
            m_ad = null;
        }
    }

    @Override
    public void hide() {
        // Without a view there is nothing to hide, and no callback is sent.
        if (m_ad != null) {
            BannerUtils.hideBanner(m_ad);
            if (m_listener != null) {
                m_listener.onAdHidden(true);
            }
        }
    }

    @Override
    public void load(HashMap<String, String> data) {
        String appId = data.get("appId");
        String zoneId = data.get("zoneId");
        int height = BannerUtils.stoi(data.get("height"));
        m_gravity = BannerUtils.stoi(data.get("gravity"));

        // Both checks run before the SDK is touched. A missing value ends load with an error
        // followed by onAdReady(false).
        if (StringUtils.isAnyNullOrEmpty(appId, zoneId)) {
            Log.e(TAG, "Invalid appId or zoneId");
            if (m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        ApplovinSdkInitializer.initialize(data, (result, message) -> {
            if (result == true) {
                Activity current_activity = Globals.getActivity();
                AppLovinSdk sdk = ApplovinSdkInitializer.getSdk();
                // Example: a height of 50 picks BANNER, while a height of 90 or more picks LEADER.
                AppLovinAdSize size = height < 90 ? AppLovinAdSize.BANNER : AppLovinAdSize.LEADER;
                // A banner still on screen from an earlier load is taken down first.
                if (m_ad != null) {
                    BannerUtils.hideBanner(m_ad);
                }
                m_ad = new AppLovinAdView(sdk, size, current_activity);
                m_ad.setAdClickListener(new AppLovinClickListener(this, 0));
                m_ad.setAdViewEventListener(new AppLovinAdViewEventListener() {
                    @Override
                    public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                        if (m_listener != null)
                            m_listener.onAdExpanded();
                    }

                    @Override
                    public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                        if (m_listener != null)
                            m_listener.onAdCollapsed();
                    }

                    // Leaving the app and display failures are not forwarded to the listener.
                    @Override
                    public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
                    }

                    @Override
                    public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
                    }
                });

                sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // destroy may have dropped the view before the ad arrives, in which case
                        // rendering is skipped.
                        if (m_ad != null)
                            m_ad.renderAd(ad);
                        AppLovinSdkBanner.setReady(AppLovinSdkBanner.this, true);
                        if (m_listener != null)
                            m_listener.onAdReady(true);
                    }

                    @Override
                    public void failedToReceiveAd(int code) {
                        AppLovinSdkBanner.setReady(AppLovinSdkBanner.this, false);
                        if (m_listener != null) {
                            // A failed request sends the SDK's error code together with a fixed
                            // message.
                            m_listener.onAdError(code, "Failed to receive ad");
                            m_listener.onAdReady(false);
                        }
                    }
                });
            } else if (m_listener != null) { // result == false
                m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), message);
                m_listener.onAdReady(false);
            }
        });
    }

    @Override
    public void poke() {
        if (m_listener == null) {
            return;
        }

        // A banner that is not ready is reported first as a watchdog error and then as
        // onAdReady(false). A ready banner only gets onAdReady(true).
        if (!m_ready) {
            m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
        }

        // Send ready status to the events
        m_listener.onAdReady(m_ready);
    }

    @Override
    public void show() {
        // Checks m_ready rather than m_ad; m_ready turns true only in adReceived, after m_ad was
        // assigned in load and handed the ad.
        if (m_ready) {
            BannerUtils.showBanner(m_ad, m_gravity);
            if (m_listener != null) {
                m_listener.onAdShown();
            }
        } else if (m_listener != null) { // not ready
            // A show request made before any ad arrived answers onAdHidden(false) instead of
            // showing anything.
            m_listener.onAdHidden(false);
        }
    }
}
