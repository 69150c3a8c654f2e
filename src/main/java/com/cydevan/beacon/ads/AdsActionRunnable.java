package com.cydevan.beacon.ads;

public final class AdsActionRunnable implements Runnable {
    public final int classId;
    public final Object target;
    public final Object argument;

    /**
     * The constructor takes id, then target, then argument. run() passes target first and argument
     * second to each handler.
     */
    public AdsActionRunnable(int i, Object obj, Object obj2) {
        this.classId = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.classId;
        Object obj = this.argument;
        Object obj2 = this.target;
        // Both fields are cast per branch, so their types must fit the id. Id 1 expects two
        // Strings, and ids 3 and default expect a listener plus a String message.
        switch (i) {
            case 0:
                AdsTokens.returnCollectedTokens((AsyncCollector) obj2, (IAdsTokensListener) obj);
                return;
            case 1:
                OMInitializer.initializeOmSdk((String) obj2, (String) obj);
                return;
            case 2:
                VideoPlayerBridge.VideoPlayerWrapper.notifyLoadListener((VideoPlayerBridge.VideoPlayerWrapper) obj2,
                        (WebViewAdFactory.LoadListener) obj);
                return;
            case 3:
                VideoPlayerBridge.VideoPlayerWrapper.handleMessage((VideoPlayerBridge.VideoPlayerWrapper) obj2, (String) obj);
                return;
            default:
                WebViewAd.MraidListener.handleMessage((WebViewAd.MraidListener) obj2, (String) obj);
                return;
        }
    }
}
