// Stand-in for the Vungle SDK's rewarded ad listener: the full-screen listener and the reward.
package unnamed;

import com.vungle.ads.b;

public interface lk1 extends mp0 {
    void onAdRewarded(b ad);
}
