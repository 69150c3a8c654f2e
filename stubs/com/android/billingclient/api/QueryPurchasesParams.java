// Stand-in for the Play billing library's purchase query parameters.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Unlike the real library, build() does not throw when no product type is set.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
