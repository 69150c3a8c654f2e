/*
 * Checks bidding-token collection: AdsTokens answers once with a JSON object keyed by network
 * name, and AsyncCollector merges answers from several sources. The initialized flags and the
 * cached Audience Network token are static, so each test resets them first; otherwise a network
 * started in one test would add its token to the next test's answer. Answers may come from other
 * threads, so they go into a synchronized list. The test waits for them by turning the main looper
 * in short steps.
 */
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTokensTest extends AdsTestBase {
    /**
     * Token answers received so far. The listener may run off the test thread, so every read and
     * write holds the list's lock.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void resetNetworks() throws Exception {
        // Without these resets, a network started by an earlier test in the same JVM would still
        // count as initialized here.
        setStatic(FBAudienceNetworkSdkInitializer.class, "s_initialized", false);
        // The cached token is a static AtomicReference; emptying it makes getBidderToken start out
        // empty again.
        ReflectionHelpers.<AtomicReference<String>>getStaticField(FBAudienceNetworkSdk.class, "s_token").set(null);
        setStatic(com.vungle.ads.VungleAds.class, "s_initialized", false);
        setStatic(IronSrcSdkInitializer.class, "s_initialized", false);
        setStatic(MintegralSdkInitializer.class, "s_initialized", false);
    }

    /** Asks for the tokens as the game does and waits, turning the main looper, for the one answer. */
    private JSONObject collect() throws Exception {
        // The answer arrives as JSON text through answer and is parsed once awaitAnswer returns
        // it.
        new AdsTokens().getTokensAsync(0, this::answer);
        return new JSONObject(awaitAnswer());
    }

    private void answer(String token) {
        synchronized (answers) {
            answers.add(token);
        }
    }

    private String awaitAnswer() throws Exception {
        // Polls up to 500 rounds. Each round advances the looper by 10 ms and sleeps 2 ms of real
        // time, so work on other threads can finish.
        for (int i = 0; i < 500 && answersSize() == 0; i++) {
            idleFor(10);
            Thread.sleep(2);
        }
        // After the first answer arrives, the wait and drain give a second, unwanted answer time
        // to show up, so the count of one below can fail.
        Thread.sleep(50);
        idle();
        assertEquals(1, answersSize());
        return answers.get(0);
    }

    private int answersSize() {
        synchronized (answers) {
            return answers.size();
        }
    }

    @Test
    public void tokensOfEveryInitializedNetworkAndNoneOfTheOthers() throws Exception {
        // With no network initialized, the answer is an empty object rather than a failure.
        assertEquals(0, collect().length());

        // The first collect left its answer in the list; clearing it makes awaitAnswer wait for a
        // fresh one.
        answers.clear();
        String config = "{\"appId\":\"a1\",\"appKey\":\"k1\"}";
        AdMobSdkInitializer.initialize(config, (ok, message) -> { });
        UnityAdsSdkInitializer.initialize(config, (ok, message) -> { });
        VungleSdkInitializer.initialize(config, (ok, message) -> { });
        FBAudienceNetworkSdkInitializer.initialize(config, (ok, message) -> { });
        IronSrcSdkInitializer.initialize(config, (ok, message) -> { });
        MintegralSdkInitializer.initialize(config, (ok, message) -> { });
        // The Audience Network token is fetched in the background after initialization, so the
        // test waits for it (up to 200 rounds) before collecting.
        for (int i = 0; i < 200 && FBAudienceNetworkSdk.getBidderToken().isEmpty(); i++) {
            idleFor(10);
            Thread.sleep(2);
        }
        JSONObject tokens = collect();
        for (String network : new String[]{"AdMob", "UnityAds", "Vungle", "FBAudienceNetwork", "IronSrc", "Mintegral"}) {
            // optString gives an empty string for a missing key, so this fails, naming the
            // network, whether the token is missing or empty.
            assertEquals(network, false, tokens.optString(network).isEmpty());
        }
        // Exactly six keys, so no network adds an entry beyond those that were started.
        assertEquals(6, tokens.length());
        // Mintegral's tokens start with "mb.", Vungle's do not.
        assertTrue(tokens.getString("Mintegral").startsWith("mb."));
        assertFalse(tokens.getString("Vungle").startsWith("mb."));
    }

    @Test
    public void vungleTokenIsVunglesOwn() throws Exception {
        VungleSdkInitializer.initialize("{\"appId\":\"a1\"}", (ok, message) -> { });
        idle();
        AdsTokens.getVungleTokenAsync(this::answer);
        String token = awaitAnswer();
        assertTrue(token, token != null && !token.startsWith("mb."));
    }

    @Test
    public void collectorCompletesOnceDroppingEmptyTokens() {
        // pending keeps source c's listener so the test can answer it late; runs counts how often
        // the completion callback ran.
        List<IAdsTokensListener> pending = new ArrayList<>();
        int[] runs = {0};
        // Sources a and b answer at once, but c answers only when the test calls its stored
        // listener.
        AsyncCollector collector = new AsyncCollector()
                .add("a", listener -> listener.onComplete("x"))
                .add("b", listener -> listener.onComplete(""))
                .add("c", pending::add);
        collector.thenRun(() -> runs[0]++);
        // Completion waits for c, the one source still open.
        assertEquals(0, runs[0]);
        // A null answer, like b's empty one, ends its source without adding a result, which leaves
        // only a.
        pending.get(0).onComplete(null);
        assertEquals(1, runs[0]);
        assertEquals("{a=x}", collector.results.toString());

        // A collector with no sources completes as soon as thenRun is called.
        new AsyncCollector().thenRun(() -> runs[0]++);
        assertEquals(2, runs[0]);
    }
}
