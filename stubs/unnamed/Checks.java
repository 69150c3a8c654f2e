// Stand-in for an outside check helper: it only logs, and the caller goes on.
package unnamed;

import android.util.Log;

public final class Checks {
    public static void fail(String message) {
        Log.e("Checks", message);
    }
}
