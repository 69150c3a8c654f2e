// Stand-in for the car library's projected connection state: once observed it reads the state
// (an int in the first column of the first row) from the car connection content provider
// (authority androidx.car.app.connection), not connected (0) when there is none, and reads it
// again each time the provider reports a change.
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class ProjectionConnectionData extends ObservableData {
    public static final Uri URI = Uri.parse("content://androidx.car.app.connection");
    private static final String TAG = "ProjectionConnectionData";
    private final Context context;

    public ProjectionConnectionData(Context context) {
        this.context = context;
    }

    @Override
    protected void onActive() {
        Log.d(TAG, "onActive");
        context.getContentResolver().registerContentObserver(URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                query();
            }
        });
        query();
    }

    private void query() {
        int state = 0;
        try (Cursor cursor = context.getContentResolver().query(URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                state = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "Car connection query failed", e);
        }
        setValue(state);
    }
}
