package com.cydevan.beacon.ads;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public final int classId;
    public final Object target;

    public TouchListener(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    /**
     * Returns the handler's result, which tells Android whether the touch was consumed. Id 0 goes
     * to VideoPlayer and other ids go to WebViewAd.
     */
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.classId;
        Object obj = this.target;
        switch (i) {
            case 0:
                return VideoPlayer.handleTouch((VideoPlayer) obj, view, motionEvent);
            default:
                return WebViewAd.handleTouch((WebViewAd) obj, view, motionEvent);
        }
    }
}
