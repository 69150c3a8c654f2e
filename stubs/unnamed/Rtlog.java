// Stand-in for an outside error helper: it only logs, and the caller goes on.
package unnamed;

import android.util.Log;

public final class Rtlog {
    public static void error(String message) {
        Log.e("Rtlog", message);
    }
}
