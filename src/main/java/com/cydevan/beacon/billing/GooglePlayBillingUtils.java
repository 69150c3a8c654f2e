/*
 * Static helpers that wrap the billing library's builders for acknowledging, consuming, querying
 * and starting a purchase flow. They also read a BillingResult into a success flag or a log
 * message. Each builder sets only what its arguments supply.
 */
package com.cydevan.beacon.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the billing library's parameters for {@link GooglePlayBillingProvider} and reads its results.
 */
final class GooglePlayBillingUtils {

    private GooglePlayBillingUtils() {}

    static boolean isSuccessful(@NonNull BillingResult result) {
        // Any code other than OK counts as failure, including a user cancelling.
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    @NonNull
    static String getResultMessage(@NonNull BillingResult result) {
        String message = result.getDebugMessage();
        // With a null or empty debug message the text stops after the code: code 3 with no message
        // gives "Response code 3", and with message "x" gives "Response code 3: x".
        return "Response code " + result.getResponseCode() +
                (message == null || message.isEmpty() ? "" : ": " + message);
    }

    @NonNull
    static AcknowledgePurchaseParams newAcknowledgePurchaseParams(@NonNull String token) {
        return AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
    }

    @NonNull
    static ConsumeParams newConsumeParams(@NonNull String token) {
        return ConsumeParams.newBuilder().setPurchaseToken(token).build();
    }

    @NonNull
    static QueryPurchasesParams newQueryPurchasesParams(@NonNull String productType) {
        return QueryPurchasesParams.newBuilder().setProductType(productType).build();
    }

    @NonNull
    static QueryProductDetailsParams newQueryProductDetailsParams(@NonNull List<String> skus, @NonNull String productType) {
        // Each sku becomes one product entry of the same type, in the order of skus; an empty sku
        // list builds an empty product list.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>(skus.size());
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku).setProductType(productType).build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(products).build();
    }

    /**
     * The developer payload travels as the obfuscated account id, the string the store keeps with
     * the purchase; an old subscription token makes the flow replace that subscription.
     */
    @NonNull
    static BillingFlowParams newBillingFlowParams(@NonNull ProductDetails details, @Nullable String offerToken,
                                                  @Nullable String oldSubscriptionToken,
                                                  @NonNull String developerPayload, boolean offerPersonalizedAds) {
        BillingFlowParams.ProductDetailsParams.Builder product =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // Without an offer token none is set; when given, the token picks which subscription offer
        // is bought.
        if (offerToken != null) {
            product.setOfferToken(offerToken);
        }
        // offerPersonalizedAds is passed as the flag that marks the offered price as personalized.
        BillingFlowParams.Builder flow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build()))
                .setIsOfferPersonalized(offerPersonalizedAds);
        // An empty payload leaves the account id unset instead of storing an empty string.
        if (!developerPayload.isEmpty()) {
            flow.setObfuscatedAccountId(developerPayload);
        }
        // Only a non-null old token adds update params, so a plain purchase carries none.
        if (oldSubscriptionToken != null) {
            flow.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldSubscriptionToken).build());
        }
        return flow.build();
    }
}
