// Stand-in for an AppLovin SDK ad: an ad the service or an incentivized interstitial has loaded.
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
