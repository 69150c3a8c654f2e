// Stand-in for the Vungle SDK's interstitial ad (see com.vungle.ads.b).
package unnamed;

import android.content.Context;

import com.vungle.ads.b;

public class kp0 extends b {
    public kp0(Context context, String placementId, k4 config) {
        super(placementId);
    }
}
