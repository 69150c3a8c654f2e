/*
 * Null-or-empty checks for adapter params; isAnyNullOrEmpty returns true at the first null or
 * empty argument and false when given none.
 */
package com.cydevan.beacon.ads;

class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isAnyNullOrEmpty(String... values) {
        for (String value : values) {
            if (isNullOrEmpty(value)) {
                return true;
            }
        }
        return false;
    }
}
