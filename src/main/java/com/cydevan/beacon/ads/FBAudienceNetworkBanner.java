/*
 * Adapts a Facebook Audience Network AdView as a banner. load checks the config, picks a 50 or 90
 * high banner size, wraps the view in a FrameLayout sized in dips, and starts the load, with bid
 * markup when given. The adapter is its own AdListener, so load results set m_ready and reach
 * m_listener. show attaches the layout at the stored gravity through BannerUtils, hide detaches
 * it, and destroy removes and releases the view.
 */
package com.cydevan.beacon.ads;

import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class FBAudienceNetworkBanner
extends AdsSdkBase
implements AdListener
{
    private static final String TAG = "ANSdk/Banner";

    private AdView m_ad;
    private FrameLayout m_layout;
    /**
     * Set by onAdLoaded and cleared by onError. show and poke rely on this flag instead of asking
     * the AdView for its state.
     */
    private boolean m_ready;
    /**
     * Read from the load arguments and kept for use by show.
     */
    private int m_gravity;

    public FBAudienceNetworkBanner(){}

    @Override
    public void destroy()
    {
        // There is nothing to release if no load ever created an AdView. hide runs first so the
        // listener is told about a banner still on screen.
        if (m_ad != null)
        {
            hide();
            if (m_layout != null)
            {
                m_layout.removeView(m_ad);
                m_layout = null;
            }

            m_ad.destroy();
            m_ad = null;
        }
    }

    @Override
    public void hide()
    {
        // A layout that has a parent is treated as on screen. Hiding a layout that is not attached
        // sends no callback.
        if (m_layout != null && m_layout.getParent() != null)
        {
            BannerUtils.hideBanner(m_layout);
            if (m_listener != null)
            {
                m_listener.onAdHidden(false);
            }
        }
    }

    @Override
    public void load(HashMap<String, String> args)
    {
        String appId = args.get("appId");
        String zoneId = args.get("zoneId");

        String markup = args.get("markup");

        int layoutWidth = BannerUtils.stoi(args.get("width"));
        int layoutHeight = BannerUtils.stoi(args.get("height"));
        m_gravity = BannerUtils.stoi(args.get("gravity"));
        // A height of 0 counts as an invalid config, the same as a missing appId or zoneId.
        if (StringUtils.isAnyNullOrEmpty(appId, zoneId) || layoutHeight == 0)
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        AdSize size;
        // Heights below 90 get the 50 high size: 60 gives BANNER_HEIGHT_50, while 90 or more gives
        // BANNER_HEIGHT_90. The layout itself still uses the requested width and height.
        if (layoutHeight < 90)
        {
            size = AdSize.BANNER_HEIGHT_50;
        }
        else
        {
            size = AdSize.BANNER_HEIGHT_90;
        }

        // A banner still on screen from an earlier load is taken down first.
        hide();
        m_ad = new AdView(Globals.getActivity(), zoneId, size);

        AdView.AdViewLoadConfigBuilder loadAdConfigBuilder = m_ad.buildLoadAdConfig().withAdListener(this);
        m_layout = new FrameLayout(Globals.getActivity());
        m_layout.addView(m_ad, new FrameLayout.LayoutParams(BannerUtils.dip2px(layoutWidth), BannerUtils.dip2px(layoutHeight)));

        if (!StringUtils.isNullOrEmpty(markup))
        {
            // When markup is present the load uses the bid; otherwise a normal load is requested.
            loadAdConfigBuilder = loadAdConfigBuilder.withBid(markup);
        }
        m_ad.loadAd(loadAdConfigBuilder.build());
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {}

    @Override
    public void onAdLoaded(Ad ad)
    {
        m_ready = true;
        if (m_listener != null)
        {
            m_listener.onAdReady(true);
        }
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        if (m_listener != null)
        {
            m_listener.onClick();
        }
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        m_ready = false;
        if (m_listener != null)
        {
            m_listener.onAdError(error.getErrorCode(), error.getErrorMessage());
            m_listener.onAdReady(false);
        }
    }

    @Override
    public void poke()
    {
        if (m_listener == null) return;

        boolean ready = (m_ad != null && m_ready);
        if (!ready)
        {
            m_listener.onAdError(AdsSdkConstants.ERROR_WATCHDOG);
        }
        m_listener.onAdReady(ready);
    }

    @Override
    public void show()
    {
        // Showing fails if nothing was loaded, if the load has not succeeded, or if the banner is
        // already attached. In those cases the listener also gets a hidden callback.
        if (m_layout == null || !m_ready || m_layout.getParent() != null)
        {
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_SHOW_FAILED);
                m_listener.onAdHidden(false);
            }
            return;
        }

        BannerUtils.showBanner(m_layout, m_gravity);
        if (m_listener != null)
        {
            m_listener.onAdShown();
        }
    }
}
