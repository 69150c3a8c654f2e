// Stand-in for the licensing library's checker. The licence server cannot be reached here, so
// every check is refused: "not licensed" (1) with empty signed data and signature, delivered
// later on the main looper as the server's answer arrives.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class LicenseChecker {
    public static final int NOT_LICENSED = 1;

    private final Context context;
    private final LicenseCheckCallback callback;

    public LicenseChecker(Context context, LicenseCheckCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void check() {
        Log.d("LicenseChecker", "check " + context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(NOT_LICENSED, "", ""));
    }
}
