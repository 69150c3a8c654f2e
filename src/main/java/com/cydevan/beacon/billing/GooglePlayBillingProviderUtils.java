/*
 * Converts product details and purchases into the string arrays, strings and ordinals that
 * GooglePlayBillingListener takes. callOnInitialized flattens each product collection into a pair
 * of parallel arrays through idsAndPrices, with priceOf choosing one formatted price per product.
 * The purchase helpers pass the status as its ordinal.
 */
package com.cydevan.beacon.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Collection;
import java.util.List;

/**
 * Turns billing library objects into the plain values {@link GooglePlayBillingListener} takes.
 */
final class GooglePlayBillingProviderUtils {

    private GooglePlayBillingProviderUtils() {}

    static void callOnInitialized(@NonNull GooglePlayBillingListener listener,
                                  @NonNull Collection<ProductDetails> inApps,
                                  @NonNull Collection<ProductDetails> subscriptions) {
        String[][] inApp = idsAndPrices(inApps);
        String[][] subs = idsAndPrices(subscriptions);
        // Index i of each id array matches index i of its price array; an empty collection gives
        // two empty arrays.
        listener.onInitialized(inApp[0], inApp[1], subs[0], subs[1]);
    }

    static void callOnPurchase(@NonNull GooglePlayBillingListener listener, @NonNull Purchase purchase,
                               @NonNull PurchaseStatus status) {
        List<String> products = purchase.getProducts();
        // Only the first product of the purchase is reported, and "" when it lists none.
        listener.onPurchase(products.isEmpty() ? "" : products.get(0), purchase.getPurchaseToken(),
                status.ordinal());
    }

    static void callOnPurchaseFailed(@NonNull GooglePlayBillingListener listener, @NonNull String sku,
                                     @NonNull PurchaseStatus status, int responseCode) {
        listener.onPurchaseFailed(sku, status.ordinal(), responseCode);
    }

    private static String[][] idsAndPrices(Collection<ProductDetails> products) {
        // Row 0 holds ids and row 1 prices, both as long as the collection; the collection's
        // iteration order sets each index.
        String[][] result = new String[2][products.size()];
        int i = 0;
        for (ProductDetails details : products) {
            result[0][i] = details.getProductId();
            result[1][i++] = priceOf(details);
        }
        return result;
    }

    /** A subscription's price is the first phase of its first offer, the offer a purchase takes. */
    private static String priceOf(ProductDetails details) {
        // A one-time offer's price is used when present; with no one-time offer, no subscription
        // offer or no pricing phase, the price is "".
        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        if (oneTime != null) {
            return oneTime.getFormattedPrice();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return "";
        }
        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
        return phases.isEmpty() ? "" : phases.get(0).getFormattedPrice();
    }
}
