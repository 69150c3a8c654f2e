// Stand-in for the OM SDK's CreativeType: the kinds of creative.
package com.iab.omid.library.rovio.adsession;

public enum CreativeType {
    VIDEO, NATIVE_DISPLAY, HTML_DISPLAY
}
