// Stand-in for the lifecycle library's observable data holder: a versioned value whose active
// observers hear each new value on the main thread. It is told when its first observer becomes
// active, so a subclass can start producing values then.
package unnamed;

import android.os.Looper;

public abstract class ObservableData {
    public interface Observer {
        void onChanged(Object value);
    }

    public final ObserverMap observers = new ObserverMap();
    int activeCount;
    int version = -1;
    Object value;

    public static void assertMainThread(String methodName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background thread");
        }
    }

    protected void onActive() {
    }

    protected void setValue(Object newValue) {
        assertMainThread("setValue");
        version++;
        value = newValue;
        for (ObserverEntry entry = observers.start; entry != null; entry = entry.next) {
            ((ForeverObserver) entry.value).considerNotify();
        }
    }
}
