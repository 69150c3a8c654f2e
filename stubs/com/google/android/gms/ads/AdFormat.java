// Stand-in for the Google Mobile Ads ad formats a bid token is asked for.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED, REWARDED_INTERSTITIAL
}
