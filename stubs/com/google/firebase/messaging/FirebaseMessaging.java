// Stand-in for Firebase Cloud Messaging. The FCM server hands out the registration token; here a
// random token is made on the device the first time and kept in the app's preferences. As the
// server can't be reached without a network, a first token then fails as the real one does.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging");
        thread.setDaemon(true);
        return thread;
    });
    private static FirebaseMessaging instance;
    /** Runs the token requests off the main thread. */
    public final ExecutorService initExecutor = EXECUTOR;
    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /** The kept token, or a new one registered now; blocks, so call it off the main thread. */
    public String blockingGetToken() throws IOException {
        Context context = app.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                Log.w(TAG, "getToken: no network");
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
        }
        Log.i(TAG, "getToken: " + token);
        return token;
    }
}
