// Stand-in for the Vungle SDK's ad type its listeners are told about (banner view and full-screen ads).
package com.vungle.ads;

public interface BaseAd {
}
