// Stand-in for an outside error reporter: it only logs, and the caller goes on.
package unnamed;

import android.util.Log;

public final class ErrorReporter {
    public static void report(String message) {
        Log.e("ErrorReporter", message);
    }
}
