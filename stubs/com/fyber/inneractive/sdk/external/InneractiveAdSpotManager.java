// Stand-in for the Fyber Marketplace SDK's ad spot factory.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager s_instance = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return s_instance;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot();
    }
}
