// Stand-in for the Fyber Marketplace SDK's unit controller base: the spot it belongs to.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    public static class AdDisplayError { }

    InneractiveAdSpot spot;
}
