// Stand-in for an OM SDK verification script: its URL, and the vendor with its parameters if given.
package com.iab.omid.library.rovio.adsession;

import java.net.URL;

public final class VerificationScriptResource {
    private final String vendor;
    private final URL url;
    private final String parameters;

    private VerificationScriptResource(String vendor, URL url, String parameters) {
        this.vendor = vendor;
        this.url = url;
        this.parameters = parameters;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL url) {
        return new VerificationScriptResource(null, url, null);
    }

    /**
     * Nothing is checked here; the OM SDK rejects a null URL and an empty vendor or parameters.
     */
    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendor, URL url, String parameters) {
        return new VerificationScriptResource(vendor, url, parameters);
    }

    @Override
    public String toString() {
        return vendor == null ? url.toString() : vendor + " " + url + " " + parameters;
    }
}
