/*
 * Wraps a Vungle banner view behind the AdsSdkBase interface. load checks the zone's placement id,
 * waits for shared SDK initialization, then builds a new banner view sized from the requested
 * height. Its listener records readiness and forwards clicks, errors and load results to
 * m_listener. show and hide attach and detach the view at the stored gravity, and destroy tears it
 * down without notifying anyone.
 */
package com.cydevan.beacon.ads;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.cydevan.beacon.Globals;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import java.util.HashMap;

class VungleSdkBanner extends AdsSdkBase
{
	private static final String TAG = "VungleSdkBanner";

	private VungleBannerView m_ad;
	/**
	 * Set true only by onAdLoaded and false by onAdFailedToLoad; poke reports whatever value it
	 * holds.
	 */
	private boolean m_ready;
	/**
	 * Parsed in load and read only by show, so a show before any load passes 0.
	 */
	private int m_gravity;

	// Forces the banner's content view to draw once it is attached.
	private void redrawBanner()
	{
		// Does nothing until the view sits in a window and has a child; show posts this call so it
		// runs after attaching.
		if (m_ad != null && m_ad.isAttachedToWindow() && m_ad.getChildCount() > 0)
		{
			View bannerAdView = m_ad.getChildAt(0);
			bannerAdView.setWillNotDraw(false);
			bannerAdView.invalidate();
		}
	}

	private void loadAd(String placementId, String markup, VungleAdSize adSize)
	{
		// A banner still on screen from an earlier load is taken down first.
		if (m_ad != null)
		{
			BannerUtils.hideBanner(m_ad);
		}
		// Replacing m_ad means later show, hide and destroy calls act only on the newest view.
		m_ad = new VungleBannerView(Globals.getActivity(), placementId, adSize);
		m_ad.setAdListener(new BannerAdListener()
		{
			@Override
			public void onAdClicked(@NonNull BaseAd ad)
			{
				if (m_listener != null)
				{
					m_listener.onClick();
				}
			}

			@Override
			public void onAdEnd(@NonNull BaseAd ad)
			{
			}

			@Override
			public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError error)
			{
				m_ready = false;
				if (m_listener != null)
				{
					m_listener.onAdError(error.getCode(), error.getMessage());
					m_listener.onAdReady(false);
				}
			}

			@Override
			public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError error)
			{
				if (m_listener != null)
				{
					m_listener.onAdError(error.getCode(), error.getMessage());
				}

				// With no view, hide() would report nothing, so onAdHidden is sent directly and
				// the listener still learns the banner is gone.
				if (m_ad != null)
				{
					hide();
				}
				else if (m_listener != null)
				{
					m_listener.onAdHidden(false);
				}
			}

			@Override
			public void onAdImpression(@NonNull BaseAd ad)
			{
			}

			@Override
			public void onAdLeftApplication(@NonNull BaseAd ad)
			{
			}

			@Override
			public void onAdLoaded(@NonNull BaseAd ad)
			{
				m_ready = true;
				if (m_listener != null)
				{
					m_listener.onAdReady(true);
				}
			}

			@Override
			public void onAdStart(@NonNull BaseAd ad)
			{
			}
		});
		m_ad.load(markup);
	}

	@Override
	public void destroy()
	{
		// Cleared first so the hide() below sends no onAdHidden and any late SDK callback finds no
		// listener.
		m_listener = null;
		if (m_ad != null)
		{
			m_ad.setAdListener(null);
			hide();
			m_ad.finishAd();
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
	public void load(HashMap<String, String> params)
	{
		// A missing or unparsable zoneId reports ERROR_INVALID_CONFIG and not-ready without
		// starting SDK initialization.
		String placementId = VungleSdk.parsePlacementId(params.get("zoneId"));
		if (StringUtils.isNullOrEmpty(placementId))
		{
			Log.e(TAG, "Invalid placementId");
			if (m_listener != null)
			{
				m_listener.onAdError(AdsSdkConstants.ERROR_INVALID_CONFIG);
				m_listener.onAdReady(false);
			}
			return;
		}

		int height = BannerUtils.stoi(params.get("height"));
		final String markup = params.get("markup");
		m_gravity = BannerUtils.stoi(params.get("gravity"));
		VungleSdkInitializer.initialize(params, (boolean success, String reason) ->
		{
			if (success)
			{
				// A height of 50 gives BANNER; 90 or more, or anything else stoi returns at or
				// above 90, gives BANNER_LEADERBOARD.
				final VungleAdSize adSize = height < 90 ? VungleAdSize.BANNER : VungleAdSize.BANNER_LEADERBOARD;
				loadAd(placementId, markup, adSize);
			}
			else
			{
				if (m_listener != null)
				{
					m_listener.onAdError(AdsSdkConstants.ERROR_LOADING_FAILED.code(), reason);
					m_listener.onAdReady(false);
				}
			}
		});
	}

	@Override
	public void poke()
	{
		if (m_listener != null)
		{
			// When not ready, the watchdog error is sent before onAdReady(false); when ready, only
			// onAdReady(true) is sent.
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
		// The parent check stops a second attach, so onAdShown fires only when the view is
		// actually added.
		if (m_ad != null && m_ad.getParent() == null)
		{
			BannerUtils.showBanner(m_ad, m_gravity);
			// Posted to the view's queue so the redraw runs after showBanner has attached it.
			m_ad.post(() -> redrawBanner());
			if (m_listener != null)
			{
				m_listener.onAdShown();
			}
		}
	}
}
