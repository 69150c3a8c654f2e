package com.cydevan.beacon;

import unnamed.LicenseCheckCallback;
import unnamed.ObservableData;

/**
 * Kind 4 is the licence callback for an Attribution.LicenseCheckListener, kind 5 the car-connection
 * observer for a CarConnectionTracker.Listener, kind 11 the Attribution referrer listener that
 * hands the referrer to a DeviceInfo.InstallReferrerListener. A mismatched target throws
 * ClassCastException when called.
 */
public final class CallbackAdapter implements LicenseCheckCallback, ObservableData.Observer, Attribution.InstallReferrerListener {
    public final Object target;
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int responseCode, String signedData, String signature) {
        Attribution.onLicenseResult((Attribution.LicenseCheckListener) target, responseCode, signedData, signature);
    }

    @Override
    public final void onChanged(Object value) {
        CarConnectionTracker.notifyCarConnectionChanged((CarConnectionTracker.Listener) target, (Integer) value);
    }

    @Override
    public final void onComplete(String referrer) {
        ((DeviceInfo.InstallReferrerListener) target).onComplete(referrer);
    }
}
