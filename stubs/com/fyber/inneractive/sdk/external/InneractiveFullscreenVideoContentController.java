// Stand-in for the Fyber Marketplace SDK's video content controller: it tells its listener when
// the video completes.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }
}
