/*
 * Forwards size-change events from AdsWebView to WebViewAd, calling handleSizeChanged for id 0 and
 * handleResize for any other id.
 */
package com.cydevan.beacon.ads;

public final class WebViewSizeListener implements AdsWebView.OnSizeChangedListener {
    public final int classId;
    public final WebViewAd webViewAd;

    public WebViewSizeListener(WebViewAd webViewAd, int classId) {
        this.classId = classId;
        this.webViewAd = webViewAd;
    }

    /**
     * The four values are forwarded by position, so both handlers must read them as left, top,
     * right, bottom.
     */
    @Override // com.cydevan.beacon.ads.AdsWebView.OnSizeChangedListener
    public final void onSizeChanged(int left, int top, int right, int bottom) {
        int classId = this.classId;
        WebViewAd webViewAd = this.webViewAd;
        switch (classId) {
            case 0:
                WebViewAd.handleSizeChanged(webViewAd, left, top, right, bottom);
                return;
            default:
                WebViewAd.handleResize(webViewAd, left, top, right, bottom);
                return;
        }
    }
}
