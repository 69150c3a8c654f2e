// Stand-in for the OM SDK's InteractionType: the user interactions.
package com.iab.omid.library.rovio.adsession.media;

public enum InteractionType {
    CLICK
}
