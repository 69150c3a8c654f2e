package com.cydevan.beacon.ads;

/**
 * The errors the adapters raise themselves; the networks' own codes reach onAdError(int, String)
 * unchanged.
 */
public class AdsSdkConstants {
    public record Error(int code, String message) { }

    public static final Error ERROR_INVALID_CONFIG = new Error(1001, "Invalid ad configuration");
    public static final Error ERROR_WATCHDOG = new Error(1002, "Ad not ready when checked");
    public static final Error ERROR_SHOW_FAILED = new Error(1003, "Failed to show ad");
    public static final Error ERROR_LOADING_FAILED = new Error(1004, "Failed to load ad");
    public static final Error ERROR_NO_FILL = new Error(1005, "No ad to fill the request");
}
