/*
 * Collects ad-network bidding tokens, either one network at a time or six networks together.
 * getTokensAsyncStatic turns the integer ad type into an AdsSdk.AdType and registers one named
 * operation per network with an AsyncCollector. It then asks the collector to run
 * returnCollectedTokens, which folds the collector's results map into a JSON string for the
 * caller's listener. The per-network getters do one of three things: read a bidder token from an
 * SDK and pass it to the listener at once, hand the listener to an SDK's getTokenAsync, or queue
 * an AdsTokensRunnable on one shared single-thread executor.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

class AdsTokens {
    private static final String TAG = "AdsTokens";

    /**
     * Every Async method that queues an AdsTokensRunnable shares this executor, so those lookups
     * run one at a time on a single background thread, in the order they were submitted.
     */
    private static final ExecutorService tokenExecutor = Executors.newSingleThreadExecutor();

    public static void initialize() {
    }

    public AdsTokens() {
    }

    //Internal class used to group all operations of single network, along with their name
    public static class AsyncNetwork {
        /**
         * The operation is handed to the AsyncCollector under this label.
         */
        final String name;
        final Consumer<IAdsTokensListener> operation;
        public AsyncNetwork(final String name, final Consumer<IAdsTokensListener> operation) {
            this.name = name;
            this.operation = operation;
        }
    }

    private static void adMobToken(final AdsSdk.AdType adType, final IAdsTokensListener listener)
    {
        AdMobSdk.getTokenAsync(adType, listener);
    }

    private static void unityAdsToken(final AdsSdk.AdType adType, final IAdsTokensListener listener)
    {
        UnityAdsSdk.getTokenAsync(adType, listener);
    }

    /**
     * In this synchronous variant the bidder token is fetched on the calling thread and handed to
     * onComplete before this method returns.
     */
    private static void fbAudienceNetworkToken(final IAdsTokensListener listener)
    {
        String token = FBAudienceNetworkSdk.getBidderToken();
        listener.onComplete(token);
    }

    private static void fbAudienceNetworkTokenAsync(final IAdsTokensListener listener)
    {
        // The runnable is built with code 1 here, with 2 in ironSrcTokenAsync and with 0 in
        // vungleTokenAsync.
        tokenExecutor.execute(new AdsTokensRunnable(1, listener));
    }

    private static void ironSrcToken(final IAdsTokensListener listener)
    {
        String token = IronSrcSdk.getBidderToken();
        listener.onComplete(token);
    }

    private static void ironSrcTokenAsync(final IAdsTokensListener listener)
    {
        tokenExecutor.execute(new AdsTokensRunnable(2, listener));
    }

    private static void mintegralToken(final IAdsTokensListener listener)
    {
        String token = MintegralSdk.getBidderToken();
        listener.onComplete(token);
    }

    private static void vungleTokenAsync(final IAdsTokensListener listener)
    {
        tokenExecutor.execute(new AdsTokensRunnable(0, listener));
    }

    private static void collectTokens(AsyncCollector asyncCollector, final IAdsTokensListener listener)
    {
        // Keys and values come straight from the collector's results map. For example, {AdMob=abc,
        // Vungle=xyz} yields a JSON object with those two string members.
        JSONObject tokens = new JSONObject();
        try {
            // All collected token are returned even if one of publishers failed
            for (Map.Entry<String, String> result: asyncCollector.results.entrySet()) {
                tokens.put(result.getKey(), result.getValue());
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the members added before it are still sent.
            // onComplete runs after the loop whether or not a put failed, so the caller gets a
            // reply either way.
            Log.w(TAG,"Failed to add tokens: " + e.getMessage());
        }
        listener.onComplete(tokens.toString());
    }

    public static void getIronSrcTokenAsync(final IAdsTokensListener listener)
    {
        ironSrcTokenAsync(listener);
    }

    public static void getIronSrcToken(final IAdsTokensListener listener)
    {
        ironSrcToken(listener);
    }

    public static void getAdMobToken(final AdsSdk.AdType adType, final IAdsTokensListener listener)
    {
        adMobToken(adType, listener);
    }

    public static void getMintegralToken(final IAdsTokensListener listener)
    {
        mintegralToken(listener);
    }

    public static void getUnityAdsToken(final AdsSdk.AdType adType, final IAdsTokensListener listener)
    {
        unityAdsToken(adType, listener);
    }

    public static void getFBAudienceNetworkTokenAsync(final IAdsTokensListener listener)
    {
        fbAudienceNetworkTokenAsync(listener);
    }

    public static void returnCollectedTokens(AsyncCollector asyncCollector, final IAdsTokensListener listener)
    {
        collectTokens(asyncCollector, listener);
    }

    public static void getFBAudienceNetworkToken(final IAdsTokensListener listener)
    {
        fbAudienceNetworkToken(listener);
    }

    public static void getVungleTokenAsync(final IAdsTokensListener listener)
    {
        vungleTokenAsync(listener);
    }

    private static AsyncNetwork[] getAllNetworks(final AdsSdk.AdType adType) {
        // Networks are added to the collector in this order. AdMob and UnityAds are built with the
        // ad type, while the other four are built from an index alone.
        return new AsyncNetwork[]{
            new AsyncNetwork("AdMob", new TokenConsumer(adType, 0)),
            new AsyncNetwork("UnityAds", new TokenConsumer(adType, 1)),

            new AsyncNetwork("Vungle", new AudienceNetworkInitListener(0)),
            new AsyncNetwork("FBAudienceNetwork", new AudienceNetworkInitListener(1)),
            new AsyncNetwork("IronSrc", new AudienceNetworkInitListener(2)),
            new AsyncNetwork("Mintegral", new AudienceNetworkInitListener(3)),
        };
    }

    public static void getTokensAsyncStatic(final int intAdType, final IAdsTokensListener listener)
    {
        final AdsSdk.AdType adType = AdsSdk.AdType.fromInt(intAdType);
        AsyncCollector tokenCollector = new AsyncCollector();

        // Add all async network operations to the tokenCollector so that they have been finished before
        // concatenating all results to json and returning it to onComplete listener.
        AsyncNetwork[] allNetworks = getAllNetworks(adType);
        for (AsyncNetwork network: allNetworks) {
            tokenCollector.add(network.name, network.operation);
        }

        tokenCollector.thenRun(() -> returnCollectedTokens(tokenCollector, listener));
    }

    // Return token in JSON dictionary format, {"key1":"value1","key2":"value2",...}
    public void getTokensAsync(final int adType, final IAdsTokensListener listener)
    {
        getTokensAsyncStatic(adType, listener);
    }
}
