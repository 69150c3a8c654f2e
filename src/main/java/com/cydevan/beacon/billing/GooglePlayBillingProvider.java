/*
 * Wraps the Play BillingClient to load a product catalog, launch purchase flows, restore purchases
 * and acknowledge or consume tokens, reporting each outcome to a GooglePlayBillingListener. Each
 * request method funnels its work through scheduleOperation: the work runs at once when the client
 * is ready, or else it is queued as an (operation, failure) pair and the first queued pair starts
 * a connection. onBillingSetupFinished then drains the queue by running the operations, or runs
 * their failure callbacks when setup fails for good. Three pieces of state tie the flows together:
 * product details filled by initialize and read by startPurchase, unacknowledged tokens added by
 * purchase updates and restores and removed by acknowledge and consume, and a pending SKU set when
 * a flow launches and cleared by onPurchasesUpdated.
 */
package com.cydevan.beacon.billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cydevan.beacon.Globals;
import com.cydevan.beacon.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The provider registers itself with its own client both as the connection-state listener and as
 * the purchase-update listener, so the results of launchBillingFlow reach onPurchasesUpdated here.
 */
public class GooglePlayBillingProvider implements BillingClientStateListener, PurchasesUpdatedListener {

    private static final String TAG = "GooglePlayBilling";

    /**
     * Custom error codes reported on purchase failures that do not come from the billing library itself.
     */
    public static final class CustomResponseCode {
        /**
         * Error code for purchases which weren't found
         */
        private static final int PURCHASE_NOT_FOUND = -4096;
        /**
         * Error code for products which weren't found
         */
        private static final int ITEM_UNAVAILABLE = -1024;
        /**
         * Error code that {@link GooglePlayBillingProvider} uses to signify a failure outside the normal
         * {@link BillingClientStateListener#onBillingSetupFinished(BillingResult)} error codes
         */
        private static final int SERVICE_UNAVAILABLE = -2048;

        private CustomResponseCode() {}
    }

    /**
     * Only consecutive transient setup failures count against this limit, and the counter resets
     * on success or on a non-transient failure. With a limit of 3 and a 1000 ms base delay,
     * retries wait 1000, 2000 and 4000 ms, and a fourth transient failure fails the queue.
     */
    private static final int MAX_CONNECTION_RETRIES = 3;
    private static final long INITIAL_BACKOFF_DELAY_MS = 1000L;

    // This is a pending purchase SKU, NOT a token.
    private final AtomicReference<String> pendingPurchase = new AtomicReference<>(null);
    /**
     * Holds the tokens of purchases that arrived unacknowledged through updates or restores.
     * acknowledgePurchase acts only on tokens in this set, and a successful acknowledgment or
     * consumption removes the token. The set is backed by a ConcurrentHashMap, so additions from
     * billing callbacks and removals by callers need no extra lock.
     */
    private final Set<String> unacknowledged =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Maps product ID to details, filled by initialize. startPurchase looks a SKU up here first
     * and falls back to subsDetails.
     */
    private final ConcurrentHashMap<String, ProductDetails> inAppsDetails =
            new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ProductDetails> subsDetails =
            new ConcurrentHashMap<>();
    private final BillingClient client;
    @NonNull
    private final GooglePlayBillingListener listener;
    /**
     * Holds the (operation, failure) pairs that wait for a connection, guarded by operationsLock.
     * Drains swap in a fresh list instead of iterating under the lock, which is why the field is
     * not final.
     */
    private List<Pair<Runnable, Runnable>> operations = new ArrayList<>();
    private final Object operationsLock = new Object();
    private final AtomicInteger connectionRetryCount = new AtomicInteger(0);
    /**
     * Marked volatile because onBillingSetupFinished, failAllOperations and retryConnection read
     * it without taking operationsLock.
     */
    private volatile boolean disposed = false;
    /**
     * Delayed connection retries are posted to the main looper. dispose removes all of them by
     * passing a null token.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    public GooglePlayBillingProvider(@NonNull GooglePlayBillingListener listener) {
        // Building the client does not connect it. The first operation scheduled while the client
        // is not ready starts the connection.
        client = BillingClient.newBuilder(Globals.getActivity())
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this)
                .enableAutoServiceReconnection()
                .build();

        this.listener = listener;
    }

    /**
     * The token must be in the unacknowledged set or the call returns without scheduling anything.
     * If the acknowledgment result is not successful, the token stays in the set, so a later call
     * can try again.
     */
    public void acknowledgePurchase(@Nullable String token) {
        if (token == null || token.isEmpty() || !unacknowledged.contains(token)) {
            if (Globals.IS_DEBUG_BUILD) {
                Logger.d(TAG, "Purchase: Attempted to acknowledge a purchase with a null, empty or already acknowledged token");
            }
            return;
        }

        if (Globals.IS_DEBUG_BUILD) {
            Logger.d(TAG, "Purchase: Scheduling acknowledgment of token \"" + token + '"');
        }

        scheduleOperation(() -> client.acknowledgePurchase(
                GooglePlayBillingUtils.newAcknowledgePurchaseParams(token),
                (result) -> {
                    if (Globals.IS_DEBUG_BUILD) {
                        Logger.d(TAG, "Purchase: Acknowledged purchase of token \"" +
                                token + "\": \"" + GooglePlayBillingUtils.getResultMessage(result) + '"');
                    }

                    // Only a successful result removes the token, which keeps duplicate
                    // acknowledge calls from being scheduled once one has succeeded.
                    if (GooglePlayBillingUtils.isSuccessful(result)) {
                        unacknowledged.remove(token);
                    }
                }), () -> {
            Logger.e(TAG, "Purchase: Failed scheduled purchase acknowledgement of token \"" +
                    token + '"');
        });
    }

    /**
     * Unlike acknowledgePurchase, this does not require the token to be in the unacknowledged set.
     * A successful consumption still removes the token from the set if it is there.
     */
    public void consumePurchase(@Nullable String token) {
        if (token == null || token.isEmpty()) {
            Logger.e(TAG, "Purchase: Attempted to consume a null or empty token");
            return;
        }

        if (Globals.IS_DEBUG_BUILD) {
            Logger.d(TAG, "Purchase: Scheduling consumption of token \"" + token + '"');
        }

        scheduleOperation(() -> client.consumeAsync(
                GooglePlayBillingUtils.newConsumeParams(token),
                (result, consumedToken) -> {
                    if (GooglePlayBillingUtils.isSuccessful(result)) {
                        if (Globals.IS_DEBUG_BUILD) {
                            Logger.d(TAG, "Purchase: Successfully consumed token \"" + token + '"');
                        }

                        unacknowledged.remove(token);
                    } else {
                        Logger.e(TAG, "Purchase: Failed to consume token \"" + token + "\": \"" +
                                GooglePlayBillingUtils.getResultMessage(result) + '"');
                    }
                }), () -> {
            Logger.e(TAG, "Purchase: Failed scheduled consumption of token \"" + token + '"');
        });
    }

    /**
     * disposed is set and the queue is cleared under the same lock that scheduleOperation holds,
     * so no operation can be queued after this point. The failure callbacks of cleared operations
     * are not run, and pending retry callbacks are cancelled before the connection ends.
     */
    public void dispose() {
        Logger.i(TAG, "Disposing Google Play billing provider");
        synchronized (operationsLock) {
            disposed = true;
            operations.clear();
        }
        retryHandler.removeCallbacksAndMessages(null);
        // The connection is ended even while it is still being set up.
        client.endConnection();
    }

    /**
     * The in-app query and the subscription query are chained, so the listener receives both
     * detail sets in a single initialized callback. An in-app failure reports an error and skips
     * the subscription query. For example, with inAppSkus {"a"} and subscriptionSkus null, the
     * subscription step gets an empty list at once and the listener sees one in-app product and no
     * subscriptions.
     */
    @SuppressWarnings("unchecked")
    public void initialize(@Nullable String[] inAppSkus, @Nullable String[] subscriptionSkus) {
        // Initialization fails only when both arrays are null or empty. One non-empty array is
        // enough.
        if ((inAppSkus == null || inAppSkus.length == 0) && (subscriptionSkus == null || subscriptionSkus.length == 0)) {
            Logger.e(TAG, "Catalog: Attempted to initialize billing provider without any products");
            listener.onInitializeError("No products provided.");
            return;
        }

        // Clearing before scheduling means startPurchase finds no details, and reports
        // ITEM_UNAVAILABLE, until the new queries fill the maps again.
        inAppsDetails.clear();
        subsDetails.clear();

        if (Globals.IS_DEBUG_BUILD) {
            Logger.d(TAG, "Catalog: Scheduling initialization of billing provider");
        }

        // queryProductDetails schedules its own query, so this scheduled step nests a second
        // scheduleOperation call. When the client is ready, that inner call runs immediately.
        scheduleOperation(() -> queryProductDetails(inAppSkus, BillingClient.ProductType.INAPP,
                (inAppQueryResult) -> {
                    // The result handlers pass plain Objects. queryProductDetails hands the
                    // success handler a List<ProductDetails> and the failure handler a
                    // BillingResult, which makes these casts hold.
                    List<ProductDetails> inAppProductDetails = (List<ProductDetails>) inAppQueryResult;

                    if (Globals.IS_DEBUG_BUILD) {
                        Logger.d(TAG, "Catalog: Queried " + inAppProductDetails.size() + " in-app purchasable products");
                    }

                    for (ProductDetails details : inAppProductDetails) {
                        inAppsDetails.put(details.getProductId(), details);
                    }

                    queryProductDetails(subscriptionSkus,
                            BillingClient.ProductType.SUBS, (subscriptionQueryResult) -> {
                                List<ProductDetails> subscriptionProductDetails =
                                        (List<ProductDetails>) subscriptionQueryResult;

                                if (Globals.IS_DEBUG_BUILD) {
                                    Logger.d(TAG, "Catalog: Queried " + subscriptionProductDetails.size() + " subscription products");
                                }

                                for (ProductDetails details : subscriptionProductDetails) {
                                    subsDetails.put(details.getProductId(), details);
                                }
                                Logger.i(TAG, "Catalog: Successfully initialized billing provider");
                                // The live value views of both maps are passed to the listener,
                                // not copies made here.
                                GooglePlayBillingProviderUtils.callOnInitialized(listener, inAppsDetails.values(), subsDetails.values());
                            }, (subscriptionError) -> {
                                BillingResult result = (BillingResult) subscriptionError;
                                Logger.e(TAG, "Catalog: Failed to query product details: \"" +
                                        GooglePlayBillingUtils.getResultMessage(result) + "\"");
                                listener.onInitializeError("Failed to query product details: \"" +
                                        GooglePlayBillingUtils.getResultMessage(result) + "\"");
                            });
                },
                (inAppError) -> {
                    BillingResult result = (BillingResult) inAppError;
                    Logger.e(TAG, "Catalog: Failed to query product details: \"" +
                            GooglePlayBillingUtils.getResultMessage(result) + "\"");
                    listener.onInitializeError("Failed to query product details: \"" +
                            GooglePlayBillingUtils.getResultMessage(result) + "\"");
                }), () -> {
            Logger.e(TAG, "Catalog: Failed scheduled initialization of billing provider");
            listener.onInitializeError("Error during billing client operations");
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The client is built with automatic service reconnection enabled.
        Logger.i(TAG, "Billing client disconnected, auto-reconnection will be attempted");
    }

    /**
     * If setup completes after dispose, it is ignored so that no queued work or failure callback
     * runs. A failed setup goes to retry or failure handling, and only a successful one resets the
     * retry counter.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        if (disposed) {
            return;
        }

        if (!GooglePlayBillingUtils.isSuccessful(result)) {
            handleSetupFailure(result);
            return;
        }

        connectionRetryCount.set(0);
        Logger.i(TAG, "Billing client: Successfully connected");

        // "fff" is the product details feature type
        if (!GooglePlayBillingUtils.isSuccessful(client.isFeatureSupported("fff"))) {
            Logger.e(TAG, "Billing client: Product details are NOT a supported feature");
            // When the feature check fails, every queued request gets its failure callback and
            // none of the operations run.
            failAllOperations();
            return;
        }

        // The queue is swapped under the lock but run outside it, so the lock is not held while
        // client calls and callbacks execute. Operations queued during the run go into the new
        // list.
        List<Pair<Runnable, Runnable>> scheduledOperations;
        synchronized (operationsLock) {
            scheduledOperations = operations;
            operations = new ArrayList<>();
        }

        if (Globals.IS_DEBUG_BUILD) {
            Logger.d(TAG, "Operations queue: Running all " + scheduledOperations.size() + " operations");
        }

        for (Pair<Runnable, Runnable> operation : scheduledOperations) {
            operation.first.run();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        Logger.i(TAG, "Purchase update: Received \"" +
                GooglePlayBillingUtils.getResultMessage(result) + '"');

        PurchaseStatus status;

        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                status = PurchaseStatus.SUCCEEDED;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                status = PurchaseStatus.CANCELLED;
                break;
            default:
                status = PurchaseStatus.FAILED;
        }

        int responseCode = result.getResponseCode();

        if (purchases != null && !purchases.isEmpty()) {
            PurchaseStatus purchaseStatus = status;

            for (Purchase purchase : purchases) {
                // Every unacknowledged purchase is recorded, whatever the status, so a later
                // acknowledgePurchase call accepts its token.
                if (!purchase.isAcknowledged()) {
                    unacknowledged.add(purchase.getPurchaseToken());
                }

                if (Globals.IS_DEBUG_BUILD) {
                    Logger.d(TAG, "Purchase update: Successfully updated purchase with token \"" +
                            purchase.getPurchaseToken() + '"');
                }

                List<String> purchaseSkus = purchase.getProducts();

                if (!purchaseSkus.isEmpty()) {
                    // Only the first product of a purchase is compared against the pending SKU.
                    String sku = purchaseSkus.get(0);

                    // Clear the pending purchase only if it refers to this SKU.
                    String pendingSku = pendingPurchase.get();
                    // The loop retries only when the pending value still equals this SKU but a
                    // concurrent change made the compare-and-set fail. It stops as soon as the
                    // pending value is null or names another SKU, and leaves that other SKU in
                    // place.
                    while (pendingSku != null && pendingSku.equals(sku)
                            && !pendingPurchase.compareAndSet(pendingSku, null)) {
                        pendingSku = pendingPurchase.get();
                    }
                }

                GooglePlayBillingProviderUtils.callOnPurchase(listener, purchase, purchaseStatus);
            }

            // After purchases have been reported, the pending-SKU failure path below is skipped.
            return;
        }

        if (Globals.IS_DEBUG_BUILD) {
            Logger.d(TAG, "Purchases update: No purchases were provided in the update");
        }

        // getAndSet takes and clears the SKU in one step, so one pending purchase produces at most
        // one failure report.
        String pendingPurchaseSku = pendingPurchase.getAndSet(null);

        if (pendingPurchaseSku != null) {
            Logger.e(TAG, "Purchase update: Failed to purchase \"" + pendingPurchaseSku + '"');
            GooglePlayBillingProviderUtils.callOnPurchaseFailed(listener, pendingPurchaseSku, status, responseCode);
        } else {
            Logger.i(TAG, "Purchase update: No pending purchase was found and no SKU reported, ignoring");
        }
    }

    /**
     * In-app purchases are restored first, then subscriptions. Each purchase is reported as
     * RESTORED, and onRestoreSuccess fires only after both queries succeed. An in-app failure
     * reports onRestoreError and skips the subscription query.
     */
    public void restorePurchases() {
        if (Globals.IS_DEBUG_BUILD) {
            Logger.d(TAG, "Purchase: Scheduling restoration of purchases");
        }

        scheduleOperation(
                () -> client.queryPurchasesAsync(GooglePlayBillingUtils.newQueryPurchasesParams(BillingClient.ProductType.INAPP),
                        (result, iapPurchases) -> {
                            if (!GooglePlayBillingUtils.isSuccessful(result)) {
                                Logger.e(TAG, "Purchase: Failed to restore in-app purchases: \"" +
                                        GooglePlayBillingUtils.getResultMessage(result) + '"');
                                listener.onRestoreError();
                                return;
                            }

                            if (Globals.IS_DEBUG_BUILD) {
                                Logger.d(TAG, "Purchase: Successfully restored " +
                                        iapPurchases.size() + " in-app purchases");
                            }

                            for (Purchase purchase : iapPurchases) {
                                if (!purchase.isAcknowledged()) {
                                    unacknowledged.add(purchase.getPurchaseToken());
                                }

                                if (Globals.IS_DEBUG_BUILD) {
                                    Logger.d(TAG, "Purchase: Successfully restored in-app purchase" +
                                            " with token \"" + purchase.getPurchaseToken() + '"');
                                }

                                GooglePlayBillingProviderUtils.callOnPurchase(listener, purchase, PurchaseStatus.RESTORED);
                            }

                            // This second query runs directly inside the first callback instead of
                            // through scheduleOperation, because the client has just answered a
                            // query.
                            client.queryPurchasesAsync(GooglePlayBillingUtils.newQueryPurchasesParams(BillingClient.ProductType.SUBS),
                                    (subsResult, subsPurchases) -> {
                                        if (!GooglePlayBillingUtils.isSuccessful(subsResult)) {
                                            Logger.e(TAG, "Purchase: Failed to restore subscription purchases: \"" +
                                                    GooglePlayBillingUtils.getResultMessage(subsResult) + '"');
                                            listener.onRestoreError();
                                            return;
                                        }

                                        if (Globals.IS_DEBUG_BUILD) {
                                            Logger.d(TAG, "Purchase: Successfully restored " +
                                                    subsPurchases.size() + " subscription purchases");
                                        }

                                        for (Purchase purchase : subsPurchases) {
                                            if (!purchase.isAcknowledged()) {
                                                unacknowledged.add(purchase.getPurchaseToken());
                                            }

                                            if (Globals.IS_DEBUG_BUILD) {
                                                Logger.d(TAG, "Purchase: Successfully restored subscription " +
                                                        "purchase with token \"" + purchase.getPurchaseToken() + '"');
                                            }

                                            GooglePlayBillingProviderUtils.callOnPurchase(listener, purchase, PurchaseStatus.RESTORED);
                                        }

                                        Logger.i(TAG, "Purchase: Successfully restored purchases");
                                        listener.onRestoreSuccess();
                                    });
                        }), () -> {
                    Logger.e(TAG, "Purchase: Failed scheduled restoration of purchases");
                    listener.onRestoreError();
                });
    }

    /**
     * A null SKU fails with an empty SKU string. A SKU without loaded details fails without
     * scheduling anything. One-time products launch straight away on the UI thread. Subscriptions
     * first take the first offer token, then query active subscriptions to find one to replace
     * before launching the flow.
     */
    public void startPurchase(@Nullable String sku, @NonNull String developerPayload, boolean offerPersonalizedAds) {
        if (sku == null) {
            Logger.e(TAG, "Purchase: Error purchasing null product");
            GooglePlayBillingProviderUtils.callOnPurchaseFailed(listener, "", PurchaseStatus.FAILED, CustomResponseCode.ITEM_UNAVAILABLE);
            return;
        }

        ConcurrentHashMap<String, ProductDetails> skuDetails;

        // A SKU present in both maps resolves to its in-app details.
        skuDetails = inAppsDetails.containsKey(sku) ? inAppsDetails : subsDetails;

        ProductDetails details = skuDetails.get(sku);

        if (details == null) {
            Logger.e(TAG, "Purchase: Error purchasing \"" + sku + "\": Product details not available");
            GooglePlayBillingProviderUtils.callOnPurchaseFailed(listener, sku, PurchaseStatus.FAILED, CustomResponseCode.ITEM_UNAVAILABLE);
            return;
        }

        scheduleOperation(() -> {
            // The product type comes from the stored details, not from which map held the SKU.
            if (!details.getProductType().equals(BillingClient.ProductType.SUBS)) {
                Globals.getActivity().runOnUiThread(() -> {
                    Logger.i(TAG, "Purchase: Starting purchase flow");
                    // The SKU is recorded before the flow launches, so an update without purchases
                    // can still be reported against it.
                    pendingPurchase.set(sku);
                    BillingResult result = client.launchBillingFlow(Globals.getActivity(),
                                    GooglePlayBillingUtils.newBillingFlowParams(details, null,
                                            null, developerPayload, offerPersonalizedAds));

                    if (Globals.IS_DEBUG_BUILD) {
                        Logger.d(TAG, "Purchase: Launched purchase flow: \"" +
                                GooglePlayBillingUtils.getResultMessage(result) + '"');
                    }
                });
            } else {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = details.getSubscriptionOfferDetails();
                String subscriptionOfferToken = null;
                // A subscription with a null or empty offer list fails with ITEM_UNAVAILABLE
                // before any query is made.
                if (subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty()) {

                    if (Globals.IS_DEBUG_BUILD) {
                        for (ProductDetails.SubscriptionOfferDetails skuDetail: subscriptionOfferDetails) {
                            Logger.d(TAG, "Purchase: Subscription detail data: \"" +
                                    skuDetail + '"');
                        }
                    }

                    // Only the first offer is used. If that entry is null, the offer token stays
                    // null.
                    ProductDetails.SubscriptionOfferDetails skuDetail = subscriptionOfferDetails.get(0);

                    if (skuDetail != null) {
                        subscriptionOfferToken = skuDetail.getOfferToken();
                    }
                } else {
                    Logger.e(TAG, "Purchase: Error purchasing \"" + sku + "\": Subscription has no offer details");
                    GooglePlayBillingProviderUtils.callOnPurchaseFailed(listener, sku, PurchaseStatus.FAILED, CustomResponseCode.ITEM_UNAVAILABLE);
                    return;
                }

                if (Globals.IS_DEBUG_BUILD) {
                    Logger.d(TAG, "Purchase: Scheduling launch of subscription billing flow");
                }

                String finalSubscriptionOfferToken = subscriptionOfferToken;
                client.queryPurchasesAsync(GooglePlayBillingUtils.newQueryPurchasesParams(BillingClient.ProductType.SUBS),
                        (result, purchases) -> {
                            if (!GooglePlayBillingUtils.isSuccessful(result)) {
                                Logger.e(TAG, "Purchase: Error purchasing \"" + sku +
                                        "\": Failed to query subscriptions: \"" +
                                        GooglePlayBillingUtils.getResultMessage(result) + '"');
                                GooglePlayBillingProviderUtils.callOnPurchaseFailed(listener, sku, PurchaseStatus.FAILED, result.getResponseCode());
                                return;
                            }

                            // Remains null when no other active subscription exists, in which case
                            // the flow is launched without replacing anything.
                            String oldSubscriptionToken = null;
                            // Find an active subscription to a different product, which gets replaced.
                            for (Purchase purchase : purchases) {
                                // The first PURCHASED subscription that does not include the
                                // requested SKU is selected. Its token goes to the billing flow
                                // parameters as the subscription to replace.
                                if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState() && !purchase.getProducts().contains(sku)) {
                                    oldSubscriptionToken = purchase.getPurchaseToken();

                                    if (Globals.IS_DEBUG_BUILD) {
                                        List<String> purchaseSkus = purchase.getProducts();
                                        Logger.d(TAG, "Purchase: Replacing subscription \"" +
                                                (purchaseSkus.isEmpty() ? "" : purchaseSkus.get(0)) + "\" with \"" + sku + '"');
                                    }
                                    break;
                                }
                            }

                            String finalOldSubscriptionToken = oldSubscriptionToken;
                            // The query callback's thread is not guaranteed to be the UI thread,
                            // so the launch is posted there, as in the one-time product branch.
                            Globals.getActivity().runOnUiThread(() -> {
                                Logger.i(TAG, "Purchase: Starting purchase flow");
                                pendingPurchase.set(sku);
                                BillingResult purchaseFlowResult =
                                        client.launchBillingFlow(Globals.getActivity(), GooglePlayBillingUtils
                                                .newBillingFlowParams(details, finalSubscriptionOfferToken, finalOldSubscriptionToken,
                                                        developerPayload, offerPersonalizedAds));

                                if (Globals.IS_DEBUG_BUILD) {
                                    Logger.d(TAG, "Purchase: Launched purchase flow: \"" +
                                            GooglePlayBillingUtils.getResultMessage(purchaseFlowResult) + '"');
                                }
                            });
                        });
            }
        }, () -> {
            Logger.e(TAG, "Purchase: Failed scheduled launch of billing flow");
            GooglePlayBillingProviderUtils.callOnPurchaseFailed(listener, sku, PurchaseStatus.FAILED, CustomResponseCode.SERVICE_UNAVAILABLE);
        });
    }

    /**
     * The queue is swapped out under the lock, and each failure callback then runs outside it. The
     * loop stops as soon as dispose has run, so no further failure callbacks fire after disposal.
     */
    private void failAllOperations() {
        List<Pair<Runnable, Runnable>> scheduledOperations;
        synchronized (operationsLock) {
            scheduledOperations = operations;
            operations = new ArrayList<>();
        }

        if (Globals.IS_DEBUG_BUILD) {
            Logger.d(TAG, "Operations queue: Failing all " + scheduledOperations.size() + " operations");
        }

        for (Pair<Runnable, Runnable> operation : scheduledOperations) {
            if (disposed) {
                return;
            }
            operation.second.run();
        }
    }

    /**
     * A non-transient code fails the queue at once and resets the counter. A transient code
     * retries with a delay that doubles each time until the limit is passed, and then it also
     * fails the queue and resets the counter.
     */
    private void handleSetupFailure(@NonNull BillingResult result) {
        Logger.e(TAG, "Billing client: Failed to connect: \"" +
                GooglePlayBillingUtils.getResultMessage(result) + '"');

        if (!isTransientError(result.getResponseCode())) {
            connectionRetryCount.set(0);
            failAllOperations();
            return;
        }

        int retryCount = connectionRetryCount.incrementAndGet();
        if (retryCount > MAX_CONNECTION_RETRIES) {
            connectionRetryCount.set(0);
            failAllOperations();
            return;
        }

        // The delay doubles per attempt. For example, retryCount 2 gives 1000 * (1 << 1) = 2000
        // ms, and retryCount 3 gives 4000 ms.
        long delay = INITIAL_BACKOFF_DELAY_MS * (1L << (retryCount - 1));
        Logger.i(TAG, "Billing client: Retrying connection (attempt " +
                retryCount + '/' + MAX_CONNECTION_RETRIES + ") after " + delay + "ms");

        // Queued operations stay queued during the wait, and the next onBillingSetupFinished
        // either runs them or fails them.
        retryHandler.postDelayed(this::retryConnection, delay);
    }

    /**
     * Only these four response codes lead to a retry. Every other failure code is treated as
     * final.
     */
    private boolean isTransientError(int responseCode) {
        return responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
               responseCode == BillingClient.BillingResponseCode.NETWORK_ERROR ||
               responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ||
               responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
    }

    private void retryConnection() {
        if (disposed) {
            return;
        }
        // A retry is skipped if a connection was established meanwhile.
        if (!client.isReady()) {
            // A successful connection ends in onBillingSetupFinished, which drains the queue and
            // resets the counter.
            client.startConnection(this);
        }
    }

    /**
     * Queries details for one product type and reports either a product list or a BillingResult. A
     * null or empty array calls onSuccess with an empty list at once, without scheduling or
     * connecting. This lets initialize skip either type.
     */
    private void queryProductDetails(@Nullable String[] skus, @NonNull String productType,
                                     @NonNull ResultHandler onSuccess, @NonNull ResultHandler onFailure) {
        if (skus == null || skus.length == 0) {
            onSuccess.accept(new ArrayList<>());
            return;
        }

        // Null and empty SKUs are dropped before the query. For example, {"a", null, ""} becomes
        // ["a"].
        ArrayList<String> validSkus = new ArrayList<>(skus.length);
        for (String sku : skus) {
            if (sku != null && !sku.isEmpty()) {
                validSkus.add(sku);
            }
        }

        if (Globals.IS_DEBUG_BUILD) {
            Logger.d(TAG, "Catalog: Scheduling querying of " + validSkus.size() + " valid products out of " +
                    skus.length + " provided products");
        }

        scheduleOperation(() -> client.queryProductDetailsAsync(
                GooglePlayBillingUtils.newQueryProductDetailsParams(validSkus, productType),
                (result, productDetailsResult) -> {
                    if (GooglePlayBillingUtils.isSuccessful(result)) {
                        onSuccess.accept(productDetailsResult.getProductDetailsList());
                        return;
                    }
                    onFailure.accept(result);
                }), () -> {
            Logger.e(TAG, "Catalog: Failed scheduled querying of product details");
            // When scheduling fails, a SERVICE_UNAVAILABLE result is built so that the failure
            // handler receives the same type as a real query failure.
            onFailure.accept(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
                    .setDebugMessage("Operation failed: Billing client not ready")
                    .build());
        });
    }

    /**
     * After disposal, the operation and its failure callback are both dropped silently. While the
     * client is not ready, the pair is queued for onBillingSetupFinished or failAllOperations.
     * Otherwise the operation runs synchronously on the calling thread.
     */
    private void scheduleOperation(@NonNull Runnable operation,
                                   @NonNull Runnable failure) {
        synchronized (operationsLock) {
            if (disposed) {
                return;
            }
            if (!client.isReady()) {
                Logger.i(TAG, "Operations queue: Client not ready, queueing operation until initial connection");
                operations.add(new Pair<>(operation, failure));
                // A connection is started only for the first operation queued while the client is
                // not ready; later ones wait for its result.
                if (operations.size() == 1) {
                    client.startConnection(this);
                }
                return;
            }
            if (Globals.IS_DEBUG_BUILD) {
                Logger.d(TAG, "Operations queue: Running operation immediately because billing client is ready");
            }
        }
        // Runs after the lock is released, so a slow operation or callback does not block other
        // callers that are scheduling work.
        operation.run();
    }

}
