// Stand-in for the Mintegral SDK's bidding rewarded video handler (see StandInVideoHandler).
package com.mbridge.msdk.out;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(String placementId, String unitId) {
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
