// Stand-in for the Audience Network bidder token provider: a token made on the device.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        Log.d("BidderTokenProvider", "getBidderToken");
        return UUID.randomUUID().toString();
    }
}
