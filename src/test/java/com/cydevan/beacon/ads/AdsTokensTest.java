package com.cydevan.beacon.ads;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdsTokensTest extends AdsTestBase {
    private final List<String> answers = new ArrayList<>();

    @Before
    public void resetNetworks() throws Exception {
        setStatic(FBAudienceNetworkSdkInitializer.class, "s_initialized", false);
        ReflectionHelpers.<AtomicReference<String>>getStaticField(FBAudienceNetworkSdk.class, "s_token").set(null);
        setStatic(unnamed.AdsSdk.class, "s_initialized", false);
        setStatic(IronSrcSdkInitializer.class, "s_initialized", false);
        setStatic(MintegralSdkInitializer.class, "s_initialized", false);
    }

    /** Asks for the tokens as the game does and waits, turning the main looper, for the one answer. */
    private JSONObject collect() throws Exception {
        new AdsTokens().getTokensAsync(0, token -> {
            synchronized (answers) {
                answers.add(token);
            }
        });
        for (int i = 0; i < 500 && answersSize() == 0; i++) {
            idleFor(10);
            Thread.sleep(2);
        }
        Thread.sleep(50);
        idle();
        assertEquals(1, answersSize());
        return new JSONObject(answers.get(0));
    }

    private int answersSize() {
        synchronized (answers) {
            return answers.size();
        }
    }

    @Test
    public void tokensOfEveryInitializedNetworkAndNoneOfTheOthers() throws Exception {
        assertEquals(0, collect().length());

        answers.clear();
        String config = "{\"appId\":\"a1\",\"appKey\":\"k1\"}";
        AdMobSdkInitializer.initialize(config, (ok, message) -> { });
        UnityAdsSdkInitializer.initialize(config, (ok, message) -> { });
        VungleSdkInitializer.initialize(config, (ok, message) -> { });
        FBAudienceNetworkSdkInitializer.initialize(config, (ok, message) -> { });
        IronSrcSdkInitializer.initialize(config, (ok, message) -> { });
        MintegralSdkInitializer.initialize(config, (ok, message) -> { });
        for (int i = 0; i < 200 && FBAudienceNetworkSdk.getBidderToken().isEmpty(); i++) {
            idleFor(10);
            Thread.sleep(2);
        }
        JSONObject tokens = collect();
        for (String network : new String[]{"AdMob", "UnityAds", "Vungle", "FBAudienceNetwork", "IronSrc", "Mintegral"}) {
            assertEquals(network, false, tokens.optString(network).isEmpty());
        }
        assertEquals(6, tokens.length());
    }

    @Test
    public void collectorCompletesOnceDroppingEmptyTokens() {
        List<IAdsTokensListener> pending = new ArrayList<>();
        int[] runs = {0};
        AsyncCollector collector = new AsyncCollector()
                .add("a", listener -> listener.onComplete("x"))
                .add("b", listener -> listener.onComplete(""))
                .add("c", pending::add);
        collector.thenRun(() -> runs[0]++);
        assertEquals(0, runs[0]);
        pending.get(0).onComplete(null);
        assertEquals(1, runs[0]);
        assertEquals("{a=x}", collector.results.toString());

        new AsyncCollector().thenRun(() -> runs[0]++);
        assertEquals(2, runs[0]);
    }
}
