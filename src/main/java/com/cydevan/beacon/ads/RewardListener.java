package com.cydevan.beacon.ads;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.unity3d.ads.IUnityAdsTokenListener;

/**
 * Implements four SDK callback interfaces around one untyped target. Three callbacks ignore the
 * selector and always cast the target to a single type: FyberSdkRewardedVideo for a reward,
 * AppLovinSdk for initialization and IAdsTokensListener for a Unity Ads token. Only the AdMob
 * reward callback reads the selector, to choose between the reward-video and rewarded-interstitial
 * adapters.
 */
public final class RewardListener implements OnUserEarnedRewardListener, AppLovinSdk.SdkInitializationListener, InneractiveFullScreenAdRewardedListener, IUnityAdsTokenListener {
    public final int classId;
    /**
     * An instance works only for the callbacks whose cast its target satisfies. Registering it for
     * any other callback throws ClassCastException when that callback fires.
     */
    public final Object target;

    public RewardListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        FyberSdkRewardedVideo.markRewardReceived((FyberSdkRewardedVideo) this.target, inneractiveAdSpot);
    }

    @Override // com.applovin.sdk.AppLovinSdk.SdkInitializationListener
    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        ApplovinSdkInitializer.onSdkInitialized((AppLovinSdk) this.target, appLovinSdkConfiguration);
    }

    @Override // com.unity3d.ads.IUnityAdsTokenListener
    public void onUnityAdsTokenReady(String token) {
        // Here the target is the token listener itself, and deliverToken receives the token string
        // as given.
        UnityAdsSdk.deliverToken((IAdsTokensListener) this.target, token);
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public void onUserEarnedReward(RewardItem rewardItem) {
        int classId = this.classId;
        Object target = this.target;
        // 0 picks AdMobSdkRewardVideo, and any other value picks AdMobSdkRewardedInterstitial.
        switch (classId) {
            case 0:
                AdMobSdkRewardVideo.onUserEarnedReward((AdMobSdkRewardVideo) target, rewardItem);
                return;
            default:
                AdMobSdkRewardedInterstitial.onUserEarnedReward((AdMobSdkRewardedInterstitial) target, rewardItem);
                return;
        }
    }
}
