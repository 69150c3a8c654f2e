// Stand-in for the Unity Ads token request: the ad format.
package com.unity3d.ads;

public class TokenConfiguration {
    private final AdFormat format;

    public TokenConfiguration(AdFormat format) {
        this.format = format;
    }

    @Override
    public String toString() {
        return String.valueOf(format).toLowerCase();
    }
}
