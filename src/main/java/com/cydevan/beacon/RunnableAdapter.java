package com.cydevan.beacon;

/**
 * Kind 6 starts observing the car connection for a CarConnectionTracker.Listener; any other kind
 * fetches the advertising identifiers for a DeviceInfo.AsyncIdsListener. A mismatched target
 * throws ClassCastException when run.
 */
public final class RunnableAdapter implements Runnable {
    public final Object target;
    public final int kind;

    public RunnableAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6:
                CarConnectionTracker.startCarConnectionObserver((CarConnectionTracker.Listener) target);
                return;
            default:
                DeviceInfo.fetchAdvertisingIdentifiers((DeviceInfo.AsyncIdsListener) target);
                return;
        }
    }
}
