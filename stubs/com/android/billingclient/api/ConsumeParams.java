// Stand-in for the Play billing library's consumption parameters.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the real library, build() does not throw when no purchase token is set.
         */
        public ConsumeParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
