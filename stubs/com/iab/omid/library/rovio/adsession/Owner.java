// Stand-in for the OM SDK's Owner: who reports the events.
package com.iab.omid.library.rovio.adsession;

public enum Owner {
    NATIVE
}
