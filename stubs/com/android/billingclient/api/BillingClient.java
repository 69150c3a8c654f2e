// Stand-in for the Play billing library's client and the store behind it. It connects (refusing a second
// connect while one is in progress), supports the product-details feature, lists every product queried,
// answers purchase queries with what its store owns (the plain store owns nothing), and a launched purchase
// flow ends without payment (the user cancelled). Callbacks are posted to the main looper, as the real client
// calls back later.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    /** The store's answers. Only code under src/test (same package) puts another store here. */
    static Store store = new Store();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;
    private volatile boolean connecting;

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    /** The plain store: it takes no payment. */
    static class Store {
        int connect() {
            return BillingResponseCode.OK;
        }

        /** The purchases a launched flow ends with; null means the user cancelled without paying. */
        List<Purchase> pay(BillingFlowParams params) {
            return null;
        }

        /** The purchases of this product type the store owns. */
        List<Purchase> owned(String productType) {
            return new ArrayList<>();
        }

        /** Acknowledges or consumes a purchase token; no token is owned here. */
        int settle(String token, boolean consume) {
            return token.isEmpty() ? BillingResponseCode.DEVELOPER_ERROR : BillingResponseCode.ITEM_NOT_OWNED;
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        // Like the real client, a connect while one is in progress is refused at once.
        if (connecting) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR));
            return;
        }
        connecting = true;
        handler.post(() -> {
            connecting = false;
            int code = store.connect();
            ready = code == BillingResponseCode.OK;
            stateListener.onBillingSetupFinished(result(code));
        });
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        Log.i(TAG, "isFeatureSupported " + feature);
        // "fff" is the product-details feature.
        return result(!ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : "fff".equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        Log.i(TAG, "queryProductDetailsAsync");
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        BillingResult result = result(ifReady(BillingResponseCode.OK));
        handler.post(() -> responseListener.onProductDetailsResponse(result, new QueryProductDetailsResult(details)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        Log.i(TAG, "queryPurchasesAsync " + params.productType);
        BillingResult result = result(ifReady(BillingResponseCode.OK));
        List<Purchase> purchases = ready ? store.owned(params.productType) : new ArrayList<>();
        handler.post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow");
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        handler.post(() -> {
            List<Purchase> purchases = store.pay(params);
            listener.onPurchasesUpdated(result(purchases == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), purchases);
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Log.i(TAG, "acknowledgePurchase " + params.purchaseToken);
        BillingResult result = result(ifReady(store.settle(params.purchaseToken, false)));
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.i(TAG, "consumeAsync " + params.purchaseToken);
        BillingResult result = result(ifReady(store.settle(params.purchaseToken, true)));
        handler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private int ifReady(int code) {
        return ready ? code : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code)
                .setDebugMessage(code == BillingResponseCode.OK ? "" : "Response code " + code).build();
    }
}
