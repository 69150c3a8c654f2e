// Stand-in for the OM SDK entry point: activation only records that it happened.
package com.iab.omid.library.rovio;

import android.content.Context;
import android.util.Log;

public final class Omid {
    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("No context");
        }
        Log.d("Omid", "activate");
    }
}
