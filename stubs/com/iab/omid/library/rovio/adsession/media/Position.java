// Stand-in for the OM SDK's Position: where the media plays.
package com.iab.omid.library.rovio.adsession.media;

public enum Position {
    STANDALONE
}
