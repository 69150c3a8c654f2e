// Stand-in for the process lifecycle owner: it counts the application's started activities and
// tells its observers when the first one starts and when the last one stops. The manifest's
// Initializer provider attaches it when the process starts, before any activity.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class xd1 implements iw0 {
    public static final xd1 i = new xd1();
    public final Registry f = new Registry();

    private xd1() {
    }

    public final class Registry implements Application.ActivityLifecycleCallbacks {
        private final ArrayList<r00> observers = new ArrayList<>();
        private int started;

        /** Adds an observer; it hears onCreate at once, and onStart when the app is already started. */
        public void a(r00 observer) {
            observers.add(observer);
            observer.onCreate(xd1.this);
            if (started > 0) {
                observer.onStart(xd1.this);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                for (r00 observer : new ArrayList<>(observers)) {
                    observer.onStart(xd1.this);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) {
                for (r00 observer : new ArrayList<>(observers)) {
                    observer.onStop(xd1.this);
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
            i.f.started = 0;
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(i.f);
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
