// Stand-in for the Google Mobile Ads bid token query: generates a fresh token locally and posts it
// to the main looper.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import java.util.UUID;

public class QueryInfo {
    private static final String TAG = "QueryInfo";
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        Log.d(TAG, "generate " + format + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (format == null) {
                callback.onFailure("No ad format");
            } else {
                callback.onSuccess(new QueryInfo(format.name().toLowerCase() + "." + UUID.randomUUID()));
            }
        });
    }

    public String getQuery() {
        return query;
    }
}
