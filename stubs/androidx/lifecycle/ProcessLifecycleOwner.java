// Stand-in for the process lifecycle owner: it counts the application's started activities and
// tells its observers when the first one starts and when the last one stops. The manifest's
// Initializer provider attaches it when the process starts, before any activity. Its lifecycle
// serves DefaultLifecycleObserver.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();
    private final Registry registry = new Registry();

    private ProcessLifecycleOwner() {
    }

    public static LifecycleOwner get() {
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    private final class Registry extends Lifecycle implements Application.ActivityLifecycleCallbacks {
        private final ArrayList<DefaultLifecycleObserver> observers = new ArrayList<>();
        private int started;

        /** Adds an observer; it hears onCreate at once, and onStart when the app is already started. */
        @Override
        public void addObserver(LifecycleObserver lifecycleObserver) {
            // Unlike AndroidX, which accepts any LifecycleObserver, this stub casts, so other
            // observer kinds throw ClassCastException.
            DefaultLifecycleObserver observer = (DefaultLifecycleObserver) lifecycleObserver;
            observers.add(observer);
            observer.onCreate(ProcessLifecycleOwner.this);
            if (started > 0) {
                observer.onStart(ProcessLifecycleOwner.this);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            // Never RESUMED here; the AndroidX process lifecycle reaches RESUMED when an activity
            // resumes.
            return started > 0 ? State.STARTED : State.CREATED;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                for (DefaultLifecycleObserver observer : new ArrayList<>(observers)) {
                    observer.onStart(ProcessLifecycleOwner.this);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stops at once; AndroidX delays the process onStop briefly after the last activity
            // stops.
            if (started > 0 && --started == 0) {
                for (DefaultLifecycleObserver observer : new ArrayList<>(observers)) {
                    observer.onStop(ProcessLifecycleOwner.this);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Attaches the process lifecycle to the application as the process starts. */
    public static final class Initializer extends ContentProvider {
        @Override
        public boolean onCreate() {
            instance.registry.started = 0;
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(instance.registry);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
