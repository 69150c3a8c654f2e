// Stand-in for the SDK's one-line error helper: it only logs, and the caller goes on after it.
package com.facebook.appevents;

import android.util.Log;

public final class a {
    private a() {
    }

    public static void q(String message) {
        Log.w("a", message);
    }
}
