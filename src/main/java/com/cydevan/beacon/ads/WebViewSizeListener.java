package com.cydevan.beacon.ads;

/**
 * Sends size changes to one of two WebViewAd handlers. Id 0 picks handleSizeChanged and any other
 * id picks handleResize. The four ints keep their order.
 */
public final class WebViewSizeListener implements AdsWebView.OnSizeChangedListener {
    public final int classId;
    public final WebViewAd webViewAd;

    public WebViewSizeListener(WebViewAd webViewAd, int i) {
        this.classId = i;
        this.webViewAd = webViewAd;
    }

    @Override // com.cydevan.beacon.ads.AdsWebView.OnSizeChangedListener
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        int i5 = this.classId;
        WebViewAd webViewAd = this.webViewAd;
        switch (i5) {
            case 0:
                WebViewAd.handleSizeChanged(webViewAd, i, i2, i3, i4);
                return;
            default:
                WebViewAd.handleResize(webViewAd, i, i2, i3, i4);
                return;
        }
    }
}
