package com.cydevan.beacon.billing;

/**
 * The game's side of {@link GooglePlayBillingProvider}, implemented through JNI, so it takes plain
 * types. A status is a {@link PurchaseStatus} ordinal.
 */
public interface GooglePlayBillingListener {
    /** Each product the store knows, with its formatted price at the same index. */
    void onInitialized(String[] inAppProductIds, String[] inAppPrices,
                       String[] subscriptionProductIds, String[] subscriptionPrices);

    void onInitializeError(String message);

    void onPurchase(String productId, String purchaseToken, int status);

    void onPurchaseFailed(String productId, int status, int responseCode);

    void onRestoreSuccess();

    void onRestoreError();
}
