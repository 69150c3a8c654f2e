/*
 * Simulates the store the test billing client talks to. install swaps it into BillingClient's
 * static store and uninstall puts back a base Store, so tests pair the two. connect answers
 * setupCode, pay creates a purchase when pays is set, owned lists what was sold for a product
 * type, and settle consumes or acknowledges by token. Each call is appended to calls as text, so
 * tests can assert the exact order of store traffic.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Test-only store behind the billing stand-in: it answers connections with a set code, can take
 * payment, keeps what it sold until it is consumed, and records what reached it.
 */
public class TestStore extends BillingClient.Store {
    public int setupCode = BillingClient.BillingResponseCode.OK;
    public boolean pays;
    public final List<String> calls = new ArrayList<>();
    /**
     * Purchases per product type; consuming removes an entry and acknowledging replaces it with an
     * acknowledged copy.
     */
    private final Map<String, List<Purchase>> sold = new HashMap<>();

    public static TestStore install() {
        TestStore store = new TestStore();
        BillingClient.store = store;
        return store;
    }

    public static void uninstall() {
        BillingClient.store = new BillingClient.Store();
    }

    @Override
    int connect() {
        calls.add("connect");
        return setupCode;
    }

    @Override
    List<Purchase> pay(BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams product = params.productDetailsParamsList.get(0);
        List<ProductDetails.SubscriptionOfferDetails> offers = product.productDetails.getSubscriptionOfferDetails();
        String replaced = params.subscriptionUpdateParams == null ? null : params.subscriptionUpdateParams.oldPurchaseToken;
        // Log line, for example "flow premium first offer replacing tok1" when the chosen offer
        // token equals the first offer's token and the flow replaces tok1.
        calls.add("flow " + product.productDetails.getProductId() +
                (offers != null && offers.get(0).getOfferToken().equals(product.offerToken) ? " first offer" : "") +
                (replaced != null ? " replacing " + replaced : ""));
        if (!pays) {
            return super.pay(params);
        }
        Purchase purchase = new Purchase(Collections.singletonList(product.productDetails.getProductId()),
                UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, false);
        List<Purchase> owned = sold.computeIfAbsent(product.productDetails.getProductType(), type -> new ArrayList<>());
        // With no old token, replaced is null and no token matches it, so earlier purchases stay.
        owned.removeIf(p -> p.getPurchaseToken().equals(replaced));
        owned.add(purchase);
        return Collections.singletonList(purchase);
    }

    @Override
    List<Purchase> owned(String productType) {
        // A copy, so callers cannot change what the store keeps.
        return new ArrayList<>(sold.getOrDefault(productType, Collections.emptyList()));
    }

    @Override
    int settle(String token, boolean consume) {
        calls.add((consume ? "consume " : "acknowledge ") + token);
        // The token is looked up across all product types, and the first match is settled.
        for (List<Purchase> owned : sold.values()) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase p = owned.get(i);
                if (p.getPurchaseToken().equals(token)) {
                    if (consume) {
                        owned.remove(i);
                    } else {
                        owned.set(i, new Purchase(p.getProducts(), token, p.getPurchaseState(), true));
                    }
                    return BillingClient.BillingResponseCode.OK;
                }
            }
        }
        // A token not found here gets the base Store's answer.
        return super.settle(token, consume);
    }
}
