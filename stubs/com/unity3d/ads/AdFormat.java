// Stand-in for the Unity Ads ad formats a token is asked for.
package com.unity3d.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED, BANNER
}
