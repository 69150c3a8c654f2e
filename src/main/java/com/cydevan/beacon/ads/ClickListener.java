package com.cydevan.beacon.ads;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final int classId;
    public final Object target;

    public ClickListener(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.classId;
        Object obj = this.target;
        // Id 0 is the force-close button. Every other id sends the click to WebViewAd, so target
        // must then be a WebViewAd.
        switch (i) {
            case 0:
                ForceCloseButton.handleClickEvent((ForceCloseButton) obj, view);
                return;
            default:
                WebViewAd.handleClick((WebViewAd) obj, view);
                return;
        }
    }
}
