/*
 * Callback whose kind picks which listener method each invoke overload calls, so one class serves
 * both Globals dispatchers.
 */
package com.cydevan.beacon;

public final class LifecycleCallback implements Globals.InvokeListener, Globals.InvokeAppLifecycleListener {
    public final int kind;

    public LifecycleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void invoke(IActivityListener listener) {
        // Kind 0 means pause; any other kind, such as the 1 from Globals.onResume, means resume.
        switch (kind) {
            case 0:
                listener.onPause();
                return;
            default:
                listener.onResume();
                return;
        }
    }

    @Override
    public void invoke(IAppLifecycleListener listener) {
        // Here only kind 2 means foregrounded; 0, 1 and all other values mean backgrounded.
        switch (kind) {
            case 2:
                listener.onAppForegrounded();
                return;
            default:
                listener.onAppBackgrounded();
                return;
        }
    }
}
