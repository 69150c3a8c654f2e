/*
 * Carries one listener dispatch onto the UI thread for Globals: run() hands target to the
 * activity-listener or app-lifecycle-listener dispatcher chosen by kind.
 */
package com.cydevan.beacon;

public final class DispatchTask implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Globals.dispatchActivityListeners((Globals.InvokeListener) target);
                return;
            // Every kind other than 0, not just 1, lands here.
            default:
                Globals.dispatchAppLifecycleListeners((Globals.InvokeAppLifecycleListener) target);
                return;
        }
    }
}
