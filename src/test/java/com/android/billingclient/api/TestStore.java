package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Test-only store behind the billing stand-in: it answers connections with a set code, can take
 * payment, and records what reached it.
 */
public class TestStore extends BillingClient.Store {
    public int setupCode = BillingClient.BillingResponseCode.OK;
    public boolean pays;
    public final List<String> calls = new ArrayList<>();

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
        calls.add("flow " + product.productDetails.getProductId() +
                (offers != null && offers.get(0).getOfferToken().equals(product.offerToken) ? " first offer" : ""));
        return pays ? Collections.singletonList(new Purchase(Collections.singletonList(product.productDetails.getProductId()),
                UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, false)) : super.pay(params);
    }

    @Override
    int settle(String token) {
        calls.add("settle " + token);
        return super.settle(token);
    }
}
