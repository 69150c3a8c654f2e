// Stand-in for the OM SDK session context: native (script and verification resources) or HTML (a web view).
package com.iab.omid.library.rovio.adsession;

import android.webkit.WebView;

import java.util.List;

public final class AdSessionContext {
    private final String description;

    private AdSessionContext(String description) {
        this.description = description;
    }

    /**
     * The OM SDK also rejects custom reference data over 256 characters; customData is neither
     * checked nor kept here.
     */
    public static AdSessionContext createNativeAdSessionContext(Partner partner, String script,
            List<VerificationScriptResource> resources, String referenceData, String customData) {
        if (partner == null || script == null || resources == null) {
            throw new IllegalArgumentException("Partner, script and resources are required");
        }
        return new AdSessionContext("native " + partner + " " + resources + " " + referenceData);
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String referenceData,
            String customData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and web view are required");
        }
        return new AdSessionContext("html " + partner + " " + referenceData);
    }

    @Override
    public String toString() {
        return description;
    }
}
