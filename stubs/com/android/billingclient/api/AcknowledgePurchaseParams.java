// Stand-in for the Play billing library's acknowledgement parameters.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * The library's build throws without a purchase token; this stub does not.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
