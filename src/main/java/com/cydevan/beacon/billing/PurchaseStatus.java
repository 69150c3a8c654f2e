package com.cydevan.beacon.billing;

/**
 * How a purchase ended; the game gets the ordinal (SUCCEEDED 0, CANCELLED 1, FAILED 2, RESTORED 3).
 */
public enum PurchaseStatus {
    SUCCEEDED,
    CANCELLED,
    FAILED,
    RESTORED
}
