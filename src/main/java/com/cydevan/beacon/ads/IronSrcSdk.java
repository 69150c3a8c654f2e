/*
 * Creates the adapter for a given ad type and supplies the bidding token once the SDK has
 * initialized.
 */
package com.cydevan.beacon.ads;

import com.ironsource.mediationsdk.IronSource;
import com.cydevan.beacon.Globals;

class IronSrcSdk
{
    public static AdsSdkBase createSdk(AdsSdk.AdType adType)
    {
        switch (adType)
        {
            case INTERSTITIAL:
                return new IronSrcSdkInterstitial();
            case REWARDVIDEO:
                return new IronSrcSdkRewardedVideo();
        }
        // Any ad type other than the two above gets null.
        return null;
    }

    public static String getBidderToken()
    {
        if (IronSrcSdkInitializer.isInitialized())
        {
            return IronSource.getISDemandOnlyBiddingData(Globals.getActivity().getApplicationContext());
        }
        // Null until initialization has succeeded.
        return null;
    }
}
