package com.cydevan.beacon;

/**
 * Kind 0 (the only one) fetches the asynchronous identifiers for the listener.
 */
public final class AsyncIdsTask implements Runnable {
    public final boolean force;
    public final DeviceInfo.AsyncIdsListener listener;
    public final int kind;

    public AsyncIdsTask(boolean force, DeviceInfo.AsyncIdsListener listener, int kind) {
        this.force = force;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        DeviceInfo.fetchAsyncIdentifiers(force, listener);
    }
}
