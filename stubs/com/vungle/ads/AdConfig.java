// Stand-in for the Vungle SDK's ad config (the defaults).
package com.vungle.ads;

public class AdConfig {
}
