// Stand-in for the one-line error helpers of outside code: they only log, and the caller goes on.
package unnamed;

import android.util.Log;

public final class Diagnostics {
    private static final String TAG = "Diagnostics";

    private Diagnostics() {
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
