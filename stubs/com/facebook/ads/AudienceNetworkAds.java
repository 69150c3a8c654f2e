// Stand-in for the Audience Network SDK entry point: initialization succeeds, and its result is
// posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    private static final String TAG = "AudienceNetworkAds";

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub always posts a successful result, while the real SDK's initialization result
         * can be a failure.
         */
        public void initialize() {
            Log.d(TAG, "initialize");
            InitListener initListener = listener;
            FullScreenAd.s_handler.post(() -> initListener.onInitialized(new InitResult() {
                public boolean isSuccess() { return true; }
                public String getMessage() { return "Initialized"; }
            }));
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
