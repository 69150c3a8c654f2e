/*
 * Builds AdMob ad requests from a string map of settings and fetches bidding tokens for them.
 * createRequest turns consent and hybrid-setup keys into extras on the AdMob adapter bundle.
 * Before each build, updateRequestConfig applies under-age or child-directed tagging to the
 * process-wide MobileAds configuration. setConfig stores the map that getTokenAsync later reuses;
 * until it is set, token requests answer null at once. createSdk and formatFromType map an AdType
 * to a format-specific object and to the SDK's AdFormat.
 */
package com.cydevan.beacon.ads;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;
import com.cydevan.beacon.Globals;

import java.util.Map;

import unnamed.Bundles;
import unnamed.Diagnostics;

@SuppressWarnings("unused")
class AdMobSdk {

    private static final String TAG = "AdMob";

    /**
     * Null means not configured yet, which makes getTokenAsync complete with null; the initializer
     * sets it after MobileAds starts.
     */
    private static Map<String, String> s_config = null;

    @SuppressWarnings("SameParameterValue")
    public static AdRequest createRequest(final Map<String, String> config, final Bundle networkExtras, final boolean bidRequest) {
        // A caller-supplied bundle is written into directly, so the caller's keys and the consent
        // keys below travel in one bundle; null gets a fresh empty bundle.
        Bundle extras = networkExtras != null ? networkExtras : new Bundle();

        // This runs before the request is built and changes the global MobileAds request
        // configuration, so the tagging also applies to later requests.
        updateRequestConfig(config);

        final AdRequest.Builder builder = new AdRequest.Builder();
        if (bidRequest) {
            builder.setRequestAgent("gbid_for_inhouse");
        }
        // Only a non-empty "markup" value is set as the ad string; null or empty leaves an
        // ordinary request.
        final String markup = config.get("markup");
        if (!StringUtils.isNullOrEmpty(markup)) {
            builder.setAdString(markup);
        }

        // consent extras for GDPR and RDP/CCPA
        if ("true".equals((config.get("gdprEnabled")))) {
            // Flags match only the exact string "true", so "TRUE", "1" or a missing key leave them
            // off; npa=1 asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
        }
        if ("true".equals(config.get("rdpEnabled")) ||
                "true".equals(config.get("ccpaEnabled"))) {
            // Both rdp and ccpa are considered the same for AdMob
            extras.putInt("rdp", 1);
        }

        // Extras for hybrid setup
        if ("true".equals(config.get("isHybridSetup"))) {
            extras.putBoolean("is_hybrid_setup", true);
            // The request id is forwarded only in hybrid setup, and only when non-empty.
            final String requestId = config.get("requestId");
            if (!StringUtils.isNullOrEmpty(requestId)) {
                extras.putString("placement_req_id", requestId);
            }
        }

        // The extras are keyed to the AdMob adapter class, which is where the adapter reads npa,
        // rdp and the hybrid keys.
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder.build();
    }

    public static AdRequest createRequest(final Map<String, String> config) {
        // Convenience form with fresh extras and no bid request agent.
        return createRequest(config, null, false);
    }

    @SuppressWarnings("SameParameterValue")
    public static AdsSdkBase createSdk(final AdsSdk.AdType type) {
        // Each of the four AdType values has its own case; the trailing null is reached only for a
        // value with no case.
        switch (type) {
            case INTERSTITIAL:
                return new AdMobSdkInterstitial();
            case REWARDVIDEO:
                return new AdMobSdkRewardVideo();
            case REWARDED_INTERSTITIAL:
                return new AdMobSdkRewardedInterstitial();
            case BANNER:
                return new AdMobSdkBanner();
        }

        return null;
    }

    /**
     * Gives the AdFormat that QueryInfo.generate needs; an unhandled type is reported to
     * Diagnostics before null is returned.
     */
    private static AdFormat formatFromType(final AdsSdk.AdType type) {
        switch (type) {
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDVIDEO:
                return AdFormat.REWARDED;
            case REWARDED_INTERSTITIAL:
                return AdFormat.REWARDED_INTERSTITIAL;
            case BANNER:
                return AdFormat.BANNER;
        }

        Diagnostics.report("Unknown ad type");
        return null;
    }

    public static void getTokenAsync(final AdsSdk.AdType type, final IAdsTokensListener tokensListener) {
        // With no stored config, the listener is answered synchronously with null and nothing is
        // generated.
        if (s_config == null) {
            tokensListener.onComplete(null);
            return;
        }

        final Bundle extras = Bundles.of(
                "query_info_type", "requester_type_2");
        // Passing true sets the request agent that is used only for bid requests.
        final AdRequest adRequest = createRequest(s_config, extras, true);
        final AdFormat format = formatFromType(type);

        // Each outcome ends in one onComplete call: failure passes null, success passes the query
        // string.
        final QueryInfoGenerationCallback callback = new QueryInfoGenerationCallback() {
            @Override
            public void onFailure(@NonNull String error) {
                Log.e(TAG, "Failed to get AdMob token: " + error);
                tokensListener.onComplete(null);
            }

            @Override
            public void onSuccess(QueryInfo queryInfo) {
                String token = queryInfo.getQuery();
                tokensListener.onComplete(token);
            }
        };

        // If generate throws synchronously, the exception is logged and the listener still gets
        // null.
        try {
            QueryInfo.generate(Globals.getActivity().getApplicationContext(), format, adRequest, callback);
        } catch (Exception e) {
            Log.e(TAG, "QueryInfo exception", e);
            tokensListener.onComplete(null);
        }
    }

    public static void setConfig(final Map<String, String> config) {
        s_config = config;
    }

    private static void updateRequestConfig(final Map<String, String> config) {
        // Starting from the current global configuration keeps settings made elsewhere; tags are
        // only set here, never cleared, so once set they stay for later requests.
        final RequestConfiguration.Builder requestConfigBuilder = MobileAds.getRequestConfiguration().toBuilder();

        // Under-age takes precedence: when both flags are "true", only the under-age-of-consent
        // tag is set.
        if ("true".equals(config.get("underageEnabled"))) {
            requestConfigBuilder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
        }
        else if ("true".equals(config.get("coppaEnabled"))) {
            requestConfigBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        }
        MobileAds.setRequestConfiguration(requestConfigBuilder.build());
    }

    public static void updateMuteStatus() {
        try {
            // The mute state comes from AdsSettings; any exception is logged and swallowed, so
            // callers are not interrupted.
            MobileAds.setAppMuted(AdsSettings.getAudioMuted());
        } catch (Exception e) {
            Log.e(TAG, "Failed to set mute", e);
        }
    }
}
