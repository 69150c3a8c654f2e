/*
 * Sends a click to VideoAdsUI's link handler for id 0, or to its skip handler for any other id.
 */
package com.cydevan.beacon.ads;

import android.view.View;

public final class VideoAdsClickListener implements View.OnClickListener {
    public final int classId;
    /**
     * Typed, so onClick needs no cast. A null value here throws NullPointerException only when a
     * click arrives.
     */
    public final VideoAdsUI videoAdsUI;

    public VideoAdsClickListener(VideoAdsUI videoAdsUI, int classId) {
        this.classId = classId;
        this.videoAdsUI = videoAdsUI;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int classId = this.classId;
        VideoAdsUI videoAdsUI = this.videoAdsUI;
        switch (classId) {
            case 0:
                videoAdsUI.runLinkClick(view);
                return;
            default:
                videoAdsUI.runSkipClick(view);
                return;
        }
    }
}
