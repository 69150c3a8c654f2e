// Stand-in for the Google Mobile Ads adapter class that keys the AdMob network extras of a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
