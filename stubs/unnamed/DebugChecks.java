// Stand-in for an outside debug check helper: it only logs, and the caller goes on.
package unnamed;

import android.util.Log;

public final class DebugChecks {
    public static void reportError(String message) {
        Log.e("DebugChecks", message);
    }
}
