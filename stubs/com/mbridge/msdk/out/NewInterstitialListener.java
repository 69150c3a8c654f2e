// Stand-in for the Mintegral SDK's interstitial listener.
package com.mbridge.msdk.out;

public interface NewInterstitialListener {
    void onResourceLoadSuccess(MBridgeIds ids);
    void onResourceLoadFail(MBridgeIds ids, String message);
    void onAdShow(MBridgeIds ids);
    void onShowFail(MBridgeIds ids, String message);
    void onAdClicked(MBridgeIds ids);
    void onAdClose(MBridgeIds ids);
}
