// Stand-in for the outside one-line exception reporter: it only logs, and the caller goes on after it.
package unnamed;

import android.util.Log;

public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(Throwable throwable) {
        Log.w("ExceptionReporter", throwable);
    }
}
