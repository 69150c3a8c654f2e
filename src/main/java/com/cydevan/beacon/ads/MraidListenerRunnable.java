/*
 * Defers a ready or close notification on a WebViewAd.MraidListener: id 0 calls notifyReady, and
 * any other id calls notifyClose.
 */
package com.cydevan.beacon.ads;

public final class MraidListenerRunnable implements Runnable {
    public final int classId;
    /**
     * Typed, so run needs no cast and a listener of the wrong type is rejected at compile time.
     */
    public final WebViewAd.MraidListener mraidListener;

    public MraidListenerRunnable(WebViewAd.MraidListener mraidListener, int classId) {
        this.classId = classId;
        this.mraidListener = mraidListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.classId;
        WebViewAd.MraidListener mraidListener = this.mraidListener;
        switch (classId) {
            case 0:
                WebViewAd.MraidListener.notifyReady(mraidListener);
                return;
            default:
                WebViewAd.MraidListener.notifyClose(mraidListener);
                return;
        }
    }
}
