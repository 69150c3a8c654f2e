/*
 * Holds the ads package version as a constant and returns it from getVersion.
 */
package com.cydevan.beacon.ads;

@SuppressWarnings("unused")
class AdsPackage {
    private final static String ADS_VERSION = "1.45.1";

    public static String getVersion() {
        return ADS_VERSION;
    }
}
