// Stand-in for the Mintegral SDK's bidding interstitial handler (see StandInVideoHandler).
package com.mbridge.msdk.out;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void loadFromBid(String bid) {
        request(bid);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
        play();
    }
}
