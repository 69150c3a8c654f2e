/*
 * Turns a JSON array of verification entries into OM SDK script resources and bundles them with a
 * video URL and an end-card URL. create returns null when parsing fails or leaves no usable
 * resource, so a non-null instance carries at least one resource. Each entry needs a "resource"
 * URL, and "vendor" and "parameters" decide whether its resource is built with or without
 * parameters.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import com.iab.omid.library.rovio.adsession.VerificationScriptResource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ExceptionReporter;

class OMVerification
{
    private final List<VerificationScriptResource> _resources;
    private final String _videoUrl;
    private final String _endCardUrl;

    private OMVerification(List<VerificationScriptResource> resources, String videoUrl, String endCardUrl)
    {
        _resources = resources;
        _videoUrl = videoUrl;
        _endCardUrl = endCardUrl;
    }

    public static OMVerification create(String resourcesJson, String videoUrl, String endCardUrl)
    {
        try
        {
            List<VerificationScriptResource> resources = parseVerificationScriptResources(resourcesJson);
            // An empty list, for example from "[]" or from entries that all lack a resource URL,
            // yields null rather than an object with nothing to verify.
            return resources.isEmpty() ? null : new OMVerification(resources, videoUrl, endCardUrl);
        }
        catch(Exception ex)
        {
            Log.e("OM", "Failed to parse verification resources:", ex);
            return null;
        }
    }

    private static String getString(JSONObject json, String key) throws JSONException
    {
        // A JSON null and a missing key both become null instead of throwing, so optional fields
        // can be tested with isNullOrEmpty.
        return json.isNull(key) ? null : json.getString(key);
    }

    private static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    private static List<VerificationScriptResource> parseVerificationScriptResources(String resourcesJson)
    {
        ArrayList<VerificationScriptResource> scriptResources = new ArrayList<VerificationScriptResource>();

        try
        {
            JSONArray resources = new JSONArray(resourcesJson);

            for(int i = 0; i < resources.length(); ++i)
            {
                JSONObject resource = resources.getJSONObject(i);
                String url = getString(resource, "resource");
                // Entries without a resource URL are skipped and not treated as errors.
                if(isNullOrEmpty(url))
                {
                    continue;
                }

                // A malformed URL aborts the whole parse through the catch below.
                URL scriptUrl = new URL(url);
                String vendor = getString(resource, "vendor");
                String params = getString(resource, "parameters");
                // Both vendor and parameters must be non-empty to attach parameters. An entry with
                // a URL and a vendor but no parameters, for example, gets a resource without
                // parameters.
                if (isNullOrEmpty(vendor) || isNullOrEmpty(params))
                {
                    scriptResources.add(VerificationScriptResource.createVerificationScriptResourceWithoutParameters(scriptUrl));
                }
                else
                {
                    VerificationScriptResource scriptResource = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendor, scriptUrl, params);
                    scriptResources.add(scriptResource);
                }
            }
        }
        catch(JSONException | MalformedURLException | IllegalArgumentException ex)
        {
            // One bad entry discards every resource parsed so far: the error is reported and null
            // is returned, which create turns into a null result.
            ExceptionReporter.report(ex);
            return null;
        }

        return scriptResources;
    }

    public String getEndCardUrl()
    {
        return _endCardUrl;
    }

    public List<VerificationScriptResource> getResources()
    {
        return _resources;
    }

    public String getVideoUrl()
    {
        return _videoUrl;
    }
}
