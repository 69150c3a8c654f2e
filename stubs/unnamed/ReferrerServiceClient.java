// Stand-in for the Play Store's install referrer client. Without the Play Store app the setup
// finishes with "service unavailable" (1); with it, with OK (0) and details computed from the
// device: the organic referrer, the app's first-install time as install begin, no click. The
// setup result is posted to the main looper, as the service answers later.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerStateListener;

public final class ReferrerServiceClient {
    private static final String TAG = "ReferrerServiceClient";
    private final Context context;
    private ReferrerDetails details;

    public ReferrerServiceClient(Context context) {
        this.context = context;
    }

    public void startConnection(InstallReferrerStateListener listener) {
        Log.d(TAG, "startConnection");
        int responseCode;
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            Bundle bundle = new Bundle();
            bundle.putString("install_referrer", "utm_source=google-play&utm_medium=organic");
            bundle.putLong("install_begin_timestamp_seconds", installTime / 1000);
            bundle.putLong("referrer_click_timestamp_seconds", 0);
            details = new ReferrerDetails(bundle);
            responseCode = 0;
        } catch (PackageManager.NameNotFoundException e) {
            responseCode = 1;
        }
        final int code = responseCode;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(code));
    }

    /** Throws when the connection did not succeed. */
    public ReferrerDetails getInstallReferrer() {
        Log.d(TAG, "getInstallReferrer");
        if (details == null) {
            throw new IllegalStateException("Not connected");
        }
        return details;
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        details = null;
    }

    public static final class ReferrerDetails {
        public final Bundle bundle;

        ReferrerDetails(Bundle bundle) {
            this.bundle = bundle;
        }
    }
}
