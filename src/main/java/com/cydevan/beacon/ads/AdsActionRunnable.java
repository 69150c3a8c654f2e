/*
 * Defers one of five two-argument actions: token delivery, OM SDK initialization, load
 * notification and message handling for the video-player wrapper, and MRAID message handling. Both
 * stored objects are untyped, so run casts each one to the types its selector requires.
 */
package com.cydevan.beacon.ads;

public final class AdsActionRunnable implements Runnable {
    public final int classId;
    public final Object target;
    public final Object argument;

    /**
     * Unlike the other wrappers here, this one takes the selector as its first constructor
     * argument.
     */
    public AdsActionRunnable(int classId, Object target, Object argument) {
        this.classId = classId;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.classId;
        Object argument = this.argument;
        Object target = this.target;
        switch (classId) {
            case 0:
                AdsTokens.returnCollectedTokens((AsyncCollector) target, (IAdsTokensListener) argument);
                return;
            case 1:
                // Selector 1 stores two strings, which are passed to initializeOmSdk in target,
                // argument order.
                OMInitializer.initializeOmSdk((String) target, (String) argument);
                return;
            case 2:
                VideoPlayerBridge.VideoPlayerWrapper.notifyLoadListener((VideoPlayerBridge.VideoPlayerWrapper) target,
                        (WebViewAdFactory.LoadListener) argument);
                return;
            case 3:
                VideoPlayerBridge.VideoPlayerWrapper.handleMessage((VideoPlayerBridge.VideoPlayerWrapper) target, (String) argument);
                return;
            default:
                // Any selector other than 0 to 3 ends here and needs argument to be a String.
                WebViewAd.MraidListener.handleMessage((WebViewAd.MraidListener) target, (String) argument);
                return;
        }
    }
}
