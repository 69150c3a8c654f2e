// Stand-in for an outside error helper: it only logs, and the caller goes on.
package unnamed;

import android.util.Log;

public final class Errors {
    public static void fail(String message) {
        Log.e("Errors", message);
    }
}
