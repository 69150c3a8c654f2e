/*
 * Sends a view click, along with the clicked view, to ForceCloseButton when the id is 0 and to
 * WebViewAd otherwise.
 */
package com.cydevan.beacon.ads;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final int classId;
    /**
     * Cast in onClick to ForceCloseButton or WebViewAd according to the id. The wrong type throws
     * ClassCastException on click.
     */
    public final Object target;

    public ClickListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int classId = this.classId;
        Object target = this.target;
        switch (classId) {
            case 0:
                ForceCloseButton.handleClickEvent((ForceCloseButton) target, view);
                return;
            default:
                WebViewAd.handleClick((WebViewAd) target, view);
                return;
        }
    }
}
