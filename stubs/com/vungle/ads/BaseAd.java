// Stand-in for the Vungle SDK's ad type that banner listeners are told about.
package com.vungle.ads;

public interface BaseAd {
}
