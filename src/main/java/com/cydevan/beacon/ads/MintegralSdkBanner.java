/*
 * Shows a Mintegral banner inside a frame sized from the config and passes the SDK's banner
 * callbacks on to the shared listener. load validates the config, waits for the SDK initializer,
 * then builds the view and its frame and loads either bid markup or a plain request. show and hide
 * attach or detach the frame through BannerUtils, while m_ready, set only by the load callbacks,
 * is what poke reports. destroy clears the listener first so teardown sends no callbacks, then
 * releases the view.
 */
package com.cydevan.beacon.ads;

import android.util.Log;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class MintegralSdkBanner extends AdsSdkBase implements BannerAdListener {
    private static final String TAG = "MintegralSdkBanner";
    private MBBannerView m_ad;
    private FrameLayout m_layout;
    private int m_gravity;
    private boolean m_ready;

    @Override
    public void load(HashMap<String, String> config) {
        String appID = config.get("appId");
        String zoneID = config.get("zoneId");
        String placementID = config.get("placementId");
        // A width or height of 0 from stoi is rejected below, as is an empty appId or zoneId;
        // placementId is not checked.
        int width = BannerUtils.stoi(config.get("width"));
        int height = BannerUtils.stoi(config.get("height"));
        m_gravity = BannerUtils.stoi(config.get("gravity"));

        if (width != 0 && height != 0 && !StringUtils.isAnyNullOrEmpty(appID, zoneID)) {
            // The callback runs after initialization; on failure the listener gets the
            // initializer's error text and a not-ready signal, and no view is built.
            MintegralSdkInitializer.initialize(config, (ok, error) -> {
                if (!ok) {
                    if (m_listener != null) {
                        m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), error);
                        m_listener.onAdReady(false);
                    }
                    return;
                }

                // A banner still on screen from an earlier load is taken down first.
                if (m_layout != null) BannerUtils.hideBanner(m_layout);
                m_ad = new MBBannerView(Globals.getActivity());
                m_ad.init(new BannerSize(3, 0, 0), placementID, zoneID);
                m_ad.setRefreshTime(0);
                m_ad.setAllowShowCloseBtn(false);
                m_ad.setBannerAdListener(this);

                // Create a layout to hold the banner
                m_layout = new FrameLayout(Globals.getActivity());
                // Width and height in the config are in dp; dip2px converts them to pixels so the
                // frame child matches the screen density.
                m_layout.addView(m_ad, new FrameLayout.LayoutParams(BannerUtils.dip2px(width), BannerUtils.dip2px(height)));

                String markup = config.get("markup");
                // Non-empty markup means a bid response is loaded directly; otherwise the view
                // makes its own request.
                if (!StringUtils.isNullOrEmpty(markup)) {
                    m_ad.loadFromBid(markup);
                }
                else {
                    m_ad.load();
                }
            });
        }
        else {
            Log.e(TAG, "Invalid configuration");
            if (m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
        }
    }

    @Override
    public void destroy() {
        // The listener is cleared first, so the hide() below sends no onAdHidden during teardown.
        m_listener = null;
        if (m_ad != null) {
            m_ad.setBannerAdListener(null);
            hide();
            if (m_layout != null) {
                m_layout.removeView(m_ad);
                m_layout = null;
            }
            m_ad.release();
        }
    }

    @Override
    public void poke() {
        if (m_listener != null) {
            // poke is answered with the last load outcome; until a load has succeeded it also
            // reports a watchdog error.
            if (!m_ready) {
                m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
            }
            m_listener.onAdReady(m_ready);
        }
    }

    @Override
    public void show() {
        // A null parent means the frame is not attached yet, so repeated show calls neither add it
        // twice nor repeat onAdShown.
        if (m_layout != null && m_layout.getParent() == null) {
            BannerUtils.showBanner(m_layout, m_gravity);
            if (m_listener != null) {
                m_listener.onAdShown();
            }
        }
    }

    @Override
    public void hide() {
        if (m_layout != null) {
            BannerUtils.hideBanner(m_layout);
            if (m_listener != null) {
                m_listener.onAdHidden(false);
            }
        }
    }

    @Override
    public void onResume() {
        if (m_ad != null) m_ad.onResume();
    }

    @Override
    public void onPause() {
        if (m_ad != null) m_ad.onPause();
    }

    @Override
    public void onLoadSuccessed(MBridgeIds ids) {
        // m_ready changes only in these load callbacks, so after a new load it keeps the earlier
        // value until a result arrives.
        m_ready = true;
        if (m_listener != null) m_listener.onAdReady(true);
    }

    @Override
    public void onLoadFailed(MBridgeIds ids, String msg) {
        m_ready = false;
        if (m_listener != null) {
            // The failure is logged only when a listener is set.
            Log.e(TAG, "Failed to load: " + msg);
            m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED);
            m_listener.onAdReady(false);
        }
    }

    @Override
    public void onLogImpression(MBridgeIds ids) {
    }

    @Override
    public void onClick(MBridgeIds ids) {
        if (m_listener != null) m_listener.onClick();
    }

    @Override
    public void onLeaveApp(MBridgeIds ids) {

    }

    @Override
    public void showFullScreen(MBridgeIds ids) {
        if (m_listener != null) m_listener.onAdExpanded();
    }

    @Override
    public void closeFullScreen(MBridgeIds ids) {
        if (m_listener != null) m_listener.onAdCollapsed();
    }

    @Override
    public void onCloseBanner(MBridgeIds ids) {
        // Closing through the SDK reports hidden but leaves the frame attached, so show() will not
        // re-add it while it still has a parent.
        if (m_listener != null) m_listener.onAdHidden(false);
    }
}
