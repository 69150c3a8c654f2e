/*
 * Activates the Open Measurement SDK once and holds the partner object and measurement script that
 * OMVideoSession and OMWebSession read when they build sessions. initialize checks its arguments
 * and defers the work to the UI thread. createPartnerAndActivate stores both values, activates
 * with the application context and sets the flag only after that.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.iab.omid.library.rovio.Omid;
import com.iab.omid.library.rovio.adsession.Partner;
import com.cydevan.beacon.Globals;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.Diagnostics;

class OMInitializer
{
    /**
     * Set only after activation succeeds, so an exception leaves it false and a later initialize
     * tries again.
     */
    private static final AtomicBoolean s_initialized = new AtomicBoolean();
    private static Partner _partner;
    private static String _jsSdk;

    public OMInitializer()
    {

    }

    private static void activate()
    {
        Omid.activate(Globals.getActivity().getApplicationContext());
    }

    public static Partner getPartner()
    {
        // Null until createPartnerAndActivate has created a partner.
        return _partner;
    }

    public static String getScript()
    {
        return _jsSdk;
    }

    public static void initialize(String partnerVersion, String script)
    {
        if(s_initialized.get())
        {
            return;
        }

        // A null or empty version or script is reported, and nothing is queued.
        if(isNullOrEmpty(partnerVersion) || isNullOrEmpty(script))
        {
            Diagnostics.report("Invalid parameters");
            return;
        }

        Globals.runOnUiThread(() -> createPartnerAndActivate(partnerVersion, script));
    }

    public static boolean isInitialized()
    {
        return s_initialized.get();
    }

    private static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    private static void createPartnerAndActivate(final String partnerVersion, final String script)
    {
        // Checked again because several initialize calls can queue this task before the first one
        // sets the flag.
        if(s_initialized.get())
        {
            return;
        }

        try
        {
            _partner = Partner.createPartner("Examplesoft", partnerVersion);
            _jsSdk = script;

            activate();
            s_initialized.set(true);
        }
        catch(Exception ex)
        {
            Log.e("OMSDK", "Failed to initialize OM SDK: ", ex);
        }
    }
}
