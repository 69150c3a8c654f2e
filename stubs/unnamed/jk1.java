// Stand-in for the Vungle SDK's rewarded ad (see com.vungle.ads.b); an lk1 listener gets the reward.
package unnamed;

import android.content.Context;

import com.vungle.ads.b;

public class jk1 extends b {
    public jk1(Context context, String placementId, k4 config) {
        super(placementId);
    }
}
