/*
 * Callback for an ad network initializer: success flag plus a message.
 */
package com.cydevan.beacon.ads;

public interface IAdSdkInitializerListener {
    void onComplete(boolean success, String message);
}
