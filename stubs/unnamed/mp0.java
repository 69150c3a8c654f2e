// Stand-in for the Vungle SDK's full-screen ad listener (the interstitial's).
package unnamed;

import com.vungle.ads.b;
import com.vungle.ads.VungleError;

public interface mp0 {
    void onAdLoaded(b ad);

    void onAdStart(b ad);

    void onAdImpression(b ad);

    void onAdClicked(b ad);

    void onAdLeftApplication(b ad);

    void onAdEnd(b ad);

    void onAdFailedToLoad(b ad, VungleError error);

    void onAdFailedToPlay(b ad, VungleError error);
}
