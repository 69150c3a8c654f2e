package com.cydevan.beacon.ads;

import com.cydevan.beacon.Globals;
import com.vungle.ads.VungleAds;

class VungleSdk
{
	public static AdsSdkBase createSdk(AdsSdk.AdType type)
	{
		switch (type)
		{
			case INTERSTITIAL:
				return new VungleSdkInterstitial();
			case REWARDVIDEO:
				return new VungleSdkRewardedVideo();
			case BANNER:
				return new VungleSdkBanner();
			default:
				return null;
		}
	}

	/**
	 * The zone id is the placement reference id itself (for example "DEFAULT-1234567"). A null or
	 * empty zone id gives null.
	 */
	public static String parsePlacementId(String zoneId)
	{
		return StringUtils.isNullOrEmpty(zoneId) ? null : zoneId;
	}

	/**
	 * The bidding token is made on a new background thread and handed to the listener there. Before
	 * the SDK is initialized the listener gets null at once.
	 */
	public static void getTokenAsync(final IAdsTokensListener listener)
	{
		if (!VungleAds.isInitialized())
		{
			listener.onComplete(null);
			return;
		}
		(new Thread(() -> listener.onComplete(VungleAds.getBiddingToken(Globals.getActivity())))).start();
	}
}
