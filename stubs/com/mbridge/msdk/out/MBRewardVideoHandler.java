// Stand-in for the Mintegral SDK's rewarded video handler (see StandInVideoHandler).
package com.mbridge.msdk.out;

public class MBRewardVideoHandler extends StandInVideoHandler {
    private RewardVideoListener listener;

    public MBRewardVideoHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        play();
    }

    @Override
    void loaded() {
        if (listener != null) {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    @Override
    void loadFailed(String message) {
        if (listener != null) listener.onVideoLoadFail(ids, message);
    }

    @Override
    void shown() {
        if (listener != null) listener.onAdShow(ids);
    }

    @Override
    void showFailed(String message) {
        if (listener != null) listener.onShowFail(ids, message);
    }

    @Override
    void closed() {
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            // Always reports a complete view in this stub, unlike Mintegral, where a skipped video
            // gives false.
            listener.onAdClose(ids, new RewardInfo(true));
        }
    }
}
