// Stand-in for the Firebase messaging task runnable. Kind 25 gets the registration token off the
// main thread and completes the caller's task with it, or with the failure.
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class SharedRunnable implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public SharedRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (kind != 25) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        TaskCompletionSource<String> source = (TaskCompletionSource<String>) second;
        try {
            source.setResult(((FirebaseMessaging) first).blockingGetToken());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
