// Stand-in for the car library's connection state on an automotive device: the app runs in the
// car itself, so it reports a native connection (1) once observed.
package unnamed;

import android.util.Log;

public final class AutomotiveConnectionData extends ObservableData {
    public static final int CONNECTION_TYPE_NATIVE = 1;

    @Override
    protected void onActive() {
        Log.d("AutomotiveConnectionData", "onActive");
        setValue(CONNECTION_TYPE_NATIVE);
    }
}
