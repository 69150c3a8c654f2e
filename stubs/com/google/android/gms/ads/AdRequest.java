// Stand-in for the Google Mobile Ads ad request: holds the request agent, bid markup and network
// extras the builder gets.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Builder builder;

    private AdRequest(Builder builder) {
        this.builder = builder;
    }

    @Override
    public String toString() {
        return "agent=" + builder.requestAgent + " markup=" + (builder.adString != null) + " extras=" + builder.extras;
    }

    public static class Builder {
        private String requestAgent;
        private String adString;
        private final Bundle extras = new Bundle();

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            extras.putBundle(adapter.getName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
