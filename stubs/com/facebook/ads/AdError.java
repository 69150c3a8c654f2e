// Stand-in for the Audience Network error: a code and a message.
package com.facebook.ads;

public class AdError {
    public static final int NO_PLACEMENT = 1002;
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
