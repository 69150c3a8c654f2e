/*
 * Tests GooglePlayBillingProvider against TestStore, a fake Play billing client installed for each
 * test. Listener callbacks are recorded as strings in events, and messages logged at ERROR level
 * in errors. Each test calls provider methods and idles the main looper so queued operations and
 * callbacks run. It then compares events and the store's call log, both in order. The tests cover
 * the catalogue, unpaid and paid purchases, acknowledgement and consumption, subscription
 * replacement, queuing before the connection, disposal, and setup retries.
 */
package com.cydevan.beacon.billing;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.TestStore;
import com.cydevan.beacon.Logger;
import com.cydevan.example.HostExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingProviderTest {
    private final List<String> events = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * The fake backend: pays and setupCode steer its answers, and calls logs each request the
     * provider made of it.
     */
    private TestStore store;
    private GooglePlayBillingProvider provider;

    private final GooglePlayBillingListener listener = new GooglePlayBillingListener() {
        public void onInitialized(String[] inApps, String[] inAppPrices, String[] subs, String[] subPrices) {
            // priced is false when an id array and its price array differ in length or any price
            // is empty. The event then ends with unpriced, so a test expecting no suffix also
            // proves every product got a price.
            boolean priced = inAppPrices.length == inApps.length && subPrices.length == subs.length &&
                    Arrays.stream(inAppPrices).noneMatch(String::isEmpty) && Arrays.stream(subPrices).noneMatch(String::isEmpty);
            events.add("initialized " + Arrays.toString(inApps) + Arrays.toString(subs) + (priced ? "" : " unpriced"));
        }
        public void onInitializeError(String message) { events.add("initError " + message); }
        public void onPurchase(String id, String token, int status) { events.add("purchase " + id + " " + token + " " + status); }
        public void onPurchaseFailed(String id, int status, int code) { events.add("failed " + id + " " + status + " " + code); }
        public void onRestoreSuccess() { events.add("restored"); }
        public void onRestoreError() { events.add("restoreError"); }
    };

    @Before
    public void setUp() {
        HostExample.start();
        Logger.setListener((tag, message, level) -> {
            if (level == Logger.LogLevel.ERROR.getLevel()) errors.add(message);
        });
        // A new store for each test, uninstalled in tearDown so no test sees another test's store.
        store = TestStore.install();
        provider = new GooglePlayBillingProvider(listener);
    }

    @After
    public void tearDown() {
        TestStore.uninstall();
    }

    private static void idle() {
        // Listener callbacks reach events only once the work posted to the main looper has run
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeReportsCatalogue() {
        // The empty and null ids are dropped, so the catalogue reports only coins.
        provider.initialize(new String[] {"coins", "", null}, new String[] {"vip"});
        idle();
        // No products fails at once: initError is recorded without any idle.
        provider.initialize(null, null);
        assertEquals(asList("initialized [coins][vip]", "initError No products provided."), events);
    }

    @Test
    public void unpaidPurchasesEndCancelledOrUnavailable() {
        provider.initialize(new String[] {"coins"}, new String[] {"vip"});
        idle();
        events.clear();
        provider.startPurchase("coins", "", false);
        provider.startPurchase("nope", "", false);
        provider.startPurchase("vip", "payload", true);
        idle();
        // nope is not in the catalogue, so it fails at once with status 2 and code -1024, ahead of
        // the other two. coins and vip fail only after idling, with status 1 and code 1, because
        // the store does not pay unless pays is set.
        assertEquals(asList("failed nope 2 -1024", "failed coins 1 1", "failed vip 1 1"), events);
        // No flow is started for nope, and the subscription flow uses the product's first offer.
        assertEquals(asList("connect", "flow coins", "flow vip first offer"), store.calls);
    }

    @Test
    public void paidPurchaseIsRestoredAndAcknowledgedOnceUntilConsumed() {
        store.pays = true;
        provider.initialize(new String[] {"coins"}, null);
        idle();
        provider.startPurchase("coins", "", false);
        idle();
        // events[0] is the initialized event and events[1] reads "purchase coins <token> 0", so
        // the third word is the token.
        String token = events.get(1).split(" ")[2];
        provider.restorePurchases();
        idle();
        provider.acknowledgePurchase(token);
        idle();
        provider.restorePurchases();
        idle();
        provider.acknowledgePurchase(token);
        provider.acknowledgePurchase("never-seen");
        provider.consumePurchase("");
        provider.consumePurchase(token);
        provider.consumePurchase("other");
        idle();
        provider.restorePurchases();
        idle();
        // A new purchase reports status 0 and a restored one status 3. The last restore reports no
        // purchase because the token was consumed by then.
        String bought = "purchase coins " + token + " 0", restored = "purchase coins " + token + " 3";
        assertEquals(asList("initialized [coins][]", bought, restored, "restored", restored, "restored", "restored"), events);
        // The repeated acknowledgement and the one for an unknown token never reach the store, and
        // the empty token is refused before the store. other is sent, but the store answers with
        // code 8.
        assertEquals(asList("connect", "flow coins", "acknowledge " + token, "consume " + token, "consume other"), store.calls);
        assertEquals(asList("Purchase: Attempted to consume a null or empty token",
                "Purchase: Failed to consume token \"other\": \"Response code 8: Response code 8\""), errors);
    }

    @Test
    public void secondSubscriptionReplacesTheOwnedOne() {
        store.pays = true;
        provider.initialize(null, new String[] {"vip", "gold"});
        idle();
        provider.startPurchase("vip", "", false);
        idle();
        provider.startPurchase("vip", "", false);
        idle();
        provider.startPurchase("gold", "", false);
        idle();
        // events[1] is the vip purchase, whose third word is its token.
        String vipToken = events.get(1).split(" ")[2];
        // A second flow for the owned product replaces nothing; another product replaces the owned one.
        assertEquals(asList("connect", "flow vip first offer", "flow vip first offer",
                "flow gold first offer replacing " + vipToken), store.calls);
    }

    @Test
    public void queuedOperationsRunOnceConnected() {
        provider.initialize(new String[] {"coins"}, null);
        provider.restorePurchases();
        idle();
        // One connection serves every queued operation; nothing is owned, so no purchase is restored.
        assertEquals(asList("initialized [coins][]", "restored"), events);
        assertEquals(asList("connect"), store.calls);
    }

    @Test
    public void disposeDropsQueuedOperationsAndCallbacks() {
        provider.initialize(new String[] {"coins"}, null);
        provider.dispose();
        provider.restorePurchases();
        idle();
        // Disposed before idling: neither the queued initialization nor the later restore gives a
        // callback, though the connect request was already made.
        assertEquals(Collections.emptyList(), events);
        assertEquals(asList("connect"), store.calls);
    }

    @Test
    public void transientSetupFailureRetriesWithBackoffThenFailsQueue() {
        // SERVICE_UNAVAILABLE is treated as transient, so the connection is retried.
        store.setupCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
        provider.initialize(new String[] {"coins"}, null);
        idle();
        List<Integer> connects = new ArrayList<>();
        // Each pair of steps ends exactly on a retry: counts rise only after 1000 ms, then 2000 ms
        // more, then 4000 ms more. So the delay doubles from one second.
        for (long ms : new long[] {999, 1, 1999, 1, 3999, 1}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            connects.add(store.calls.size());
        }
        assertEquals(asList(1, 2, 2, 3, 3, 4), connects);
        // Despite the retries, the queued initialization reports its failure once.
        assertEquals(asList("initError Error during billing client operations"), events);
    }

    @Test
    public void lastingSetupFailureFailsEveryQueuedOperation() {
        // DEVELOPER_ERROR is not retried: one connect, then every queued operation fails, although
        // ten seconds would cover the retries seen with SERVICE_UNAVAILABLE.
        store.setupCode = BillingClient.BillingResponseCode.DEVELOPER_ERROR;
        provider.initialize(new String[] {"coins"}, null);
        provider.restorePurchases();
        provider.consumePurchase("t");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(asList("initError Error during billing client operations", "restoreError"), events);
        // A queued consumption has no listener callback, so its failure shows only as a logged
        // error.
        assertTrue(errors.contains("Purchase: Failed scheduled consumption of token \"t\""));
        assertEquals(asList("connect"), store.calls);
    }
}
