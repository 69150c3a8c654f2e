// Stand-in for com.facebook.appevents.a, an outside error helper: it only logs, and the caller
// goes on.
package com.facebook.appevents;

import android.util.Log;

public final class a {
    public static void q(String message) {
        Log.e("a", message);
    }
}
