/*
 * Builds the Mintegral-backed ad object for a requested ad type and supplies a bidder token for
 * bidding; the token is returned only once the initializer reports the SDK ready, and null before
 * that.
 */
package com.cydevan.beacon.ads;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.cydevan.beacon.Globals;

class MintegralSdk {
    private static final Object LOCK = new Object();

    public static AdsSdkBase createSdk(AdsSdk.AdType adType) {
        switch (adType) {
            case INTERSTITIAL:
                return new MintegralSdkInterstitial();
            case REWARDVIDEO:
                return new MintegralSdkRewardedVideo();
            case BANNER:
                return new MintegralSdkBanner();
            default:
                // Any other ad type yields null, so callers must check the result before using it.
                return null;
        }
    }

    public static String getBidderToken() {
        synchronized (LOCK) {
            if (MintegralSdkInitializer.isInitialized()) {
                return BidManager.getBuyerUid(Globals.getActivity().getApplicationContext());
            }
            else return null;
        }
    }
}
