/*
 * Sends a view touch event to VideoPlayer for id 0 or to WebViewAd otherwise. It returns that
 * handler's result as the OnTouchListener result, which tells Android whether the event was
 * consumed.
 */
package com.cydevan.beacon.ads;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public final int classId;
    public final Object target;

    public TouchListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int classId = this.classId;
        Object target = this.target;
        switch (classId) {
            case 0:
                // A true result here consumes the event, so the view's own onTouchEvent is not
                // called for it.
                return VideoPlayer.handleTouch((VideoPlayer) target, view, motionEvent);
            default:
                return WebViewAd.handleTouch((WebViewAd) target, view, motionEvent);
        }
    }
}
