// Stand-in for the Vungle SDK's full-screen ad listener (the interstitial's).
package com.vungle.ads;

public interface BaseFullscreenAdListener extends BaseAdListener {
}
