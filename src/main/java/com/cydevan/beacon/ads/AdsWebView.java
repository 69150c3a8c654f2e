/*
 * A WebView that, after each size change, tells one optional listener where its edges now sit.
 */
package com.cydevan.beacon.ads;

import android.content.Context;
import android.webkit.WebView;

class AdsWebView extends WebView {
    private OnSizeChangedListener m_listener;

    public interface OnSizeChangedListener {
        void onSizeChanged(int left, int top, int right, int bottom);
    }

    public AdsWebView(Context context) {
        super(context);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (m_listener != null) {
            // The listener gets the view's left, top, right and bottom edges within its parent,
            // not the w and h passed in.
            m_listener.onSizeChanged(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        m_listener = listener;
    }
}
