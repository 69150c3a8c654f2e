// Stand-in for the Google Mobile Ads initialization status handed to the listener; the plug-in
// reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
