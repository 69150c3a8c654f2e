// Stand-in for the Vungle SDK's error: a code and a message.
package com.vungle.ads;

public class VungleError {
    public static final int INVALID_APP_ID = 2;
    public static final int SDK_NOT_INITIALIZED = 6;
    public static final int INVALID_PLACEMENT = 201;
    private final int code;
    private final String message;

    public VungleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
