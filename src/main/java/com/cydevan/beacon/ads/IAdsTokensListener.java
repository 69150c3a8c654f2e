package com.cydevan.beacon.ads;

/**
 * Gets a network's bid token, or null when there is none.
 */
public interface IAdsTokensListener {
    void onComplete(String token);
}
