/*
 * Creates Facebook Audience Network adapters by ad type and caches the bidder token, which a
 * background thread fetches after initializeBidderToken is called.
 */
package com.cydevan.beacon.ads;

import com.facebook.ads.BidderTokenProvider;
import com.cydevan.beacon.Globals;

import java.util.concurrent.atomic.AtomicReference;

class FBAudienceNetworkSdk {
    /**
     * Holds the token written by the fetch thread so that readers on other threads can see it. It
     * is null until the fetch finishes.
     */
    private static final AtomicReference<String> s_token = new AtomicReference<>(null);

    public static AdsSdkBase createSdk(AdsSdk.AdType type) {
        switch (type) {
            case INTERSTITIAL:
                return new FBAudienceNetworkInterstitial();
            case REWARDVIDEO:
                return new FBAudienceNetworkRewardVideo();
            case BANNER:
                return new FBAudienceNetworkBanner();
            default:
                return null;
        }
    }

    public static String getBidderToken()
    {
        String tok = s_token.get();
        // Returns an empty string instead of null while no token has been fetched.
        return tok != null ? tok : "";
    }

    private static void fetchBidderToken()
    {
        String token;
        token = BidderTokenProvider.getBidderToken(Globals.getActivity());
        s_token.set(token);
    }

    public static void initializeBidderToken()
    {
        (new Thread(() -> fetchBidderToken())).start();
    }
}
