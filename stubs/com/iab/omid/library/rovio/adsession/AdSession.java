// Stand-in for the OM SDK ad session: keeps its state and logs every event it gets (tag "AdSession");
// events before start() or after finish() are refused with IllegalStateException, as the SDK refuses them.
package com.iab.omid.library.rovio.adsession;

import android.util.Log;
import android.view.View;

public final class AdSession {
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionConfiguration config, AdSessionContext context) {
        Log.d("AdSession", "create " + config + " " + context);
    }

    public static AdSession createAdSession(AdSessionConfiguration config, AdSessionContext context) {
        return new AdSession(config, context);
    }

    public void registerAdView(View adView) {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        Log.d("AdSession", "registerAdView " + adView.getClass().getSimpleName());
    }

    public void start() {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        if (!started) {
            started = true;
            Log.d("AdSession", "start");
        }
    }

    public void finish() {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        finished = true;
        Log.d("AdSession", "finish");
    }

    /** Records an event of this session's ad or media events. */
    public void event(String event) {
        if (!started || finished) {
            throw new IllegalStateException(finished ? "AdSession is finished" : "AdSession is not started");
        }
        Log.d("AdSession", event);
    }
}
