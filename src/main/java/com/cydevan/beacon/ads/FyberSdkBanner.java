/*
 * Loads and displays a Fyber banner inside a FrameLayout that BannerUtils places on screen,
 * reporting events to m_listener. load checks the arguments and waits for FyberSdkInitializer.
 * startLoad then builds a fresh layout, a unit controller and an ad spot and requests an ad. A
 * successful request binds the ad view into the layout and sets m_ready. show and hide attach or
 * detach the layout only when it exists and is in the opposite state, so repeated calls send no
 * duplicate events. poke reports the current readiness.
 */
package com.cydevan.beacon.ads;

import android.util.Log;
import android.widget.FrameLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class FyberSdkBanner extends AdsSdkBase {
    private static final String TAG = "FyberSdkBanner";
    /**
     * Created in startLoad after a successful initialization; null before that and after destroy.
     */
    private FrameLayout m_layout;
    private InneractiveAdSpot m_adSpot;
    /**
     * True only between a successful ad request and the next failed request or spot teardown.
     */
    private boolean m_ready;
    /**
     * Stored by load and used later by show to position the layout.
     */
    private int m_gravity;

    public FyberSdkBanner() {
        super();
    }

    @Override
    public void destroy() {
        // The listener is cleared first, so the hide below sends no onAdHidden.
        m_listener = null;
        hide();
        m_layout = null;
        destroyAdSpot();
    }

    private void destroyAdSpot() {
        if (m_adSpot != null) {
            m_ready = false;
            // The request listener is detached before destroying the spot, so a late result cannot
            // reach this banner.
            m_adSpot.setRequestListener(null);
            m_adSpot.destroy();
            m_adSpot = null;
        }
    }

    @Override
    public void hide() {
        // Nothing happens, and no event is sent, unless the layout is currently attached.
        if (m_layout != null && m_layout.getParent() != null) {
            BannerUtils.hideBanner(m_layout);
            if (m_listener != null) {
                m_listener.onAdHidden(false);
            }
        }
    }

    @Override
    public void load(HashMap<String,String> args) {
        String appId = args.get("appId");
        String zoneId = args.get("zoneId");
        int width = BannerUtils.stoi(args.get("width"));
        int height = BannerUtils.stoi(args.get("height"));
        m_gravity = BannerUtils.stoi(args.get("gravity"));
        // A zero width or height, or a missing or empty app or zone id, fails the load before any
        // SDK work.
        if (width == 0 || height == 0 || StringUtils.isAnyNullOrEmpty(appId, zoneId)) {
            Log.e(TAG, "Invalid configuration");
            if (m_listener != null) {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        // The rest of the load runs in startLoad once the initializer reports its outcome.
        FyberSdkInitializer.initialize(args, (success, message) -> startLoad(FyberSdkBanner.this, zoneId, success, message));
    }

    private static void startLoad(FyberSdkBanner banner, String zoneId, boolean success, String message) {
        // An initialization failure is reported with the initializer's message, followed by
        // onAdReady(false).
        if (!success) {
            if (banner.m_listener != null) {
                banner.m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), message);
                banner.m_listener.onAdReady(false);
            }
            return;
        }

        // The layout exists only after a successful initialization, so show() and hide() do
        // nothing before that. A layout still on screen from an earlier load is taken down first.
        banner.hide();
        banner.m_layout = new FrameLayout(Globals.getActivity());

        // The controller's events are forwarded to m_listener; impression, resize, external-app
        // and browser events are ignored.
        InneractiveAdViewUnitController unitController = new InneractiveAdViewUnitController();
        unitController.setEventsListener(new InneractiveAdViewEventsListener() {
            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {}

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                if (banner.m_listener != null) {
                    banner.m_listener.onClick();
                }
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {}

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                if (banner.m_listener != null) {
                    banner.m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                    // The layout is hidden only when a listener is present.
                    banner.hide();
                }
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {}

            @Override
            public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                if(banner.m_listener != null) {
                    banner.m_listener.onAdExpanded();
                }
            }

            @Override
            public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {}

            @Override
            public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                if(banner.m_listener != null) {
                    banner.m_listener.onAdCollapsed();
                }
            }
        });

        // The previous spot is destroyed first, so its pending request cannot set m_ready for a
        // stale ad.
        banner.destroyAdSpot();
        //create a new AdSpot without a controller
        banner.m_adSpot = InneractiveAdSpotManager.get().createSpot();
        //add the controller to the spot
        banner.m_adSpot.addUnitController(unitController);
        banner.m_adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                banner.m_ready = true;
                //when the ad was successfully loaded, tell the controller to bind it to the layout
                unitController.bindView(banner.m_layout);
                if (banner.m_listener != null) {
                    banner.m_listener.onAdReady(true);
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                banner.m_ready = false;
                if (banner.m_listener != null) {
                    // The SDK error code's text becomes the error message.
                    banner.m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), inneractiveErrorCode.toString());
                    banner.m_listener.onAdReady(false);
                }
            }
        });

        InneractiveAdRequest request = new InneractiveAdRequest(zoneId);
        banner.m_adSpot.requestAd(request);
    }

    @Override
    public void poke() {
        if (m_listener != null) {
            // A watchdog error is raised only when not ready; readiness is reported in both cases.
            if (!m_ready) {
                m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
            }
            m_listener.onAdReady(m_ready);
        }
    }

    @Override
    public void show() {
        // Requires a loaded layout that is not already on screen.
        if (m_layout != null && m_layout.getParent() == null) {
            BannerUtils.showBanner(m_layout, m_gravity);
            if (m_listener != null) {
                m_listener.onAdShown();
            }
        }
    }
}
