// Stand-in for the Vungle SDK's banner listener.
package unnamed;

import com.vungle.ads.BaseAd;

public interface BannerListener {
    void onAdLoaded(BaseAd ad);

    void onAdStart(BaseAd ad);

    void onAdImpression(BaseAd ad);

    void onAdClicked(BaseAd ad);

    void onAdLeftApplication(BaseAd ad);

    void onAdEnd(BaseAd ad);

    void onAdFailedToLoad(BaseAd ad, AdError error);

    void onAdFailedToPlay(BaseAd ad, AdError error);
}
