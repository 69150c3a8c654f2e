/*
 * Defers one of five static VideoPlayer update methods (progress, controls, visibility, layout or
 * state) for a fixed player. Both fields are final, so each instance always runs the same update
 * on the same player.
 */
package com.cydevan.beacon.ads;

public final class VideoPlayerRunnable implements Runnable {
    public final int classId;
    public final VideoPlayer videoPlayer;

    public VideoPlayerRunnable(VideoPlayer videoPlayer, int classId) {
        this.classId = classId;
        this.videoPlayer = videoPlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.classId;
        VideoPlayer videoPlayer = this.videoPlayer;
        switch (classId) {
            case 0:
                VideoPlayer.updateProgress(videoPlayer);
                return;
            case 1:
                VideoPlayer.updateControls(videoPlayer);
                return;
            case 2:
                VideoPlayer.updateVisibility(videoPlayer);
                return;
            case 3:
                VideoPlayer.updateLayout(videoPlayer);
                return;
            default:
                // Any selector outside 0 to 3 ends here, so an unexpected id silently becomes a
                // state update.
                VideoPlayer.updateState(videoPlayer);
                return;
        }
    }
}
