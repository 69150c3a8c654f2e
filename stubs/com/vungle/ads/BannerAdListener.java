// Stand-in for the Vungle SDK's banner listener.
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
