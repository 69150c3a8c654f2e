/*
 * Wraps an AdMob AdView banner behind the AdsSdkBase interface, turning its load callbacks into
 * ready and error calls on m_listener. load must come before show, since show does nothing while
 * m_ad is null. Each load hides the previous view and replaces it. m_ready, set by the AdView
 * callbacks, is what poke reports when the caller asks for the current state.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.cydevan.beacon.Globals;

import java.util.HashMap;

class AdMobSdkBanner extends AdsSdkBase
{
    private static final String TAG = "AdMobSdkBanner";
    private AdView m_ad;
    private int m_gravity;
    /**
     * True after the last onAdLoaded and false after a load failure.
     */
    private boolean m_ready;

    public AdMobSdkBanner() {}

    @Override
    public void destroy()
    {
        // Clearing the listener before hide() keeps destroy from sending onAdHidden.
        m_listener = null;

        if (m_ad != null)
        {
            m_ad.setAdListener(null);
            hide();
            m_ad.destroy();
            m_ad = null;
        }
    }

    @Override
    public void hide()
    {
        if (m_ad != null)
        {
            BannerUtils.hideBanner(m_ad);
            if (m_listener != null)
            {
                m_listener.onAdHidden(false);
            }
        }
    }

    @Override
    public void load(@NonNull final HashMap<String, String> cfg)
    {
        final String adUnitId = cfg.get("zoneId");
        // The height and gravity strings are converted with BannerUtils.stoi; height picks the ad
        // size below and gravity is kept for show.
        final int height = BannerUtils.stoi(cfg.get("height"));
        m_gravity = BannerUtils.stoi(cfg.get("gravity"));

        if (StringUtils.isNullOrEmpty(adUnitId))
        {
            Log.e(TAG, "Invalid adUnitId");
            if (m_listener != null)
            {
                m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
                m_listener.onAdReady(false);
            }
            return;
        }

        final AdRequest adRequest = AdMobSdk.createRequest(cfg);
        // A banner still on screen from an earlier load is taken down first.
        if (m_ad != null)
        {
            BannerUtils.hideBanner(m_ad);
        }
        m_ad = new AdView(Globals.getActivity());
        m_ad.setAdUnitId(adUnitId);
        // A height under 90 gets the standard banner, so 50 gives BANNER while 90 or more gives
        // LEADERBOARD.
        m_ad.setAdSize(height < 90 ? AdSize.BANNER : AdSize.LEADERBOARD);
        m_ad.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                m_ready = true;
                if (m_listener != null)
                {
                    m_listener.onAdReady(true);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                m_ready = false;
                if (m_listener != null)
                {
                    m_listener.onAdError(loadAdError.getCode(), loadAdError.getMessage());
                    m_listener.onAdReady(false);
                }
            }

            @Override public void onAdOpened() {}
            @Override public void onAdClicked() {
                if (m_listener != null)
                {
                    m_listener.onClick();
                }
            }
            @Override public void onAdClosed() {}
            @Override public void onAdImpression() {}
        });
        m_ad.loadAd(adRequest);
    }

    @Override
    public void poke()
    {
        // Re-sends readiness on demand and adds a watchdog error when no ad has loaded.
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
        // A view that already has a parent is on screen, so a repeated show neither re-adds it nor
        // repeats onAdShown.
        if (m_ad != null && m_ad.getParent() == null)
        {
            BannerUtils.showBanner(m_ad, m_gravity);
            if (m_listener != null)
            {
                m_listener.onAdShown();
            }
        }
    }
}
