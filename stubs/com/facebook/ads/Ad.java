// Stand-in for the Audience Network ad interface, with the load config its ads' builders make (a
// listener and an optional bid).
package com.facebook.ads;

public interface Ad {
    class LoadAdConfig<B extends LoadAdConfig<B>> {
        AdListener listener;
        String bid;

        @SuppressWarnings("unchecked")
        public B withAdListener(AdListener listener) {
            this.listener = listener;
            return (B)this;
        }

        @SuppressWarnings("unchecked")
        public B withBid(String bid) {
            this.bid = bid;
            return (B)this;
        }

        public LoadAdConfig<B> build() {
            return this;
        }
    }
}
