// Stand-in for the outside bundle helper: a Bundle of one string pair.
package unnamed;

import android.os.Bundle;

public final class Bundles {
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
