// Stand-in for the Vungle SDK's initialization listener.
package com.vungle.ads;

import unnamed.AdError;

public interface InitializationListener {
    void onSuccess();

    void onError(AdError error);
}
