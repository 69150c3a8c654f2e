// Stand-in for the Mintegral SDK's interstitial handler (see StandInVideoHandler).
package com.mbridge.msdk.out;

public class MBNewInterstitialHandler extends StandInVideoHandler {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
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
        if (listener != null) listener.onResourceLoadSuccess(ids);
    }

    @Override
    void loadFailed(String message) {
        if (listener != null) listener.onResourceLoadFail(ids, message);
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
        // This stub calls onAdClicked nowhere, unlike Mintegral, which reports the user's taps.
        if (listener != null) listener.onAdClose(ids);
    }
}
