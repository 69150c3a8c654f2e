/*
 * Passes an SDK initializer's completion callback to one of two Fyber adapters, forwarding the
 * success flag and message unchanged to that adapter's static notifyLoadResult.
 */
package com.cydevan.beacon.ads;

public final class AdapterInitListener implements IAdSdkInitializerListener {
    public final int classId;
    /**
     * Cast in onComplete to FyberSdkInterstitial for id 0 and to FyberSdkRewardedVideo for any
     * other id. A mismatched adapter throws ClassCastException when the callback arrives.
     */
    public final AdsAdapterBase adapter;

    public AdapterInitListener(AdsAdapterBase adapter, int classId) {
        this.classId = classId;
        this.adapter = adapter;
    }

    @Override // com.cydevan.beacon.ads.IAdSdkInitializerListener
    public final void onComplete(boolean success, String message) {
        int classId = this.classId;
        AdsAdapterBase adapter = this.adapter;
        switch (classId) {
            case 0:
                FyberSdkInterstitial.notifyLoadResult((FyberSdkInterstitial) adapter, success, message);
                return;
            default:
                FyberSdkRewardedVideo.notifyLoadResult((FyberSdkRewardedVideo) adapter, success, message);
                return;
        }
    }
}
