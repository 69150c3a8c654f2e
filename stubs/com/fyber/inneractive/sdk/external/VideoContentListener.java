// Stand-in for the Fyber Marketplace SDK's video content listener.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int progress, int maxProgress);

    void onCompleted();

    void onPlayerError();
}
