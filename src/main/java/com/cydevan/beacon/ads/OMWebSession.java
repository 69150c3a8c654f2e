/*
 * Wraps one OM SDK display session in one of two forms. One is a native display session built from
 * verification resources and the script held by OMInitializer; the other is an HTML display
 * session tied to a WebView. Both constructors build their context and pass it to
 * initWithContextAndType, which creates the session with shared settings plus its ad and media
 * events. Callers register the view, start, report loaded, impression and clicks, and then stop.
 */
package com.cydevan.beacon.ads;

import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.rovio.adsession.AdEvents;
import com.iab.omid.library.rovio.adsession.AdSession;
import com.iab.omid.library.rovio.adsession.AdSessionConfiguration;
import com.iab.omid.library.rovio.adsession.AdSessionContext;
import com.iab.omid.library.rovio.adsession.CreativeType;
import com.iab.omid.library.rovio.adsession.ImpressionType;
import com.iab.omid.library.rovio.adsession.Owner;
import com.iab.omid.library.rovio.adsession.VerificationScriptResource;
import com.iab.omid.library.rovio.adsession.media.InteractionType;
import com.iab.omid.library.rovio.adsession.media.MediaEvents;

import java.util.List;

class OMWebSession
{
    private AdSession _adSession;
    private AdEvents _adEvents;
    private MediaEvents _mediaEvents;

    private OMWebSession(List<VerificationScriptResource> resources, String referenceData)
    {
        // Needs the partner and script that OMInitializer creates, so OMInitializer must have
        // finished before this runs.
        AdSessionContext context = AdSessionContext.createNativeAdSessionContext(OMInitializer.getPartner(),
                                                                                 OMInitializer.getScript(),
                                                                                 resources,
                                                                                 referenceData,
                                                                                 "");

        initWithContextAndType(context, CreativeType.NATIVE_DISPLAY);
    }

    private OMWebSession(WebView webView, String referenceData)
    {
        // The HTML context takes the WebView in place of a script and verification resources.
        AdSessionContext context = AdSessionContext.createHtmlAdSessionContext(OMInitializer.getPartner(),
                                                                               webView,
                                                                               referenceData,
                                                                               "");
        initWithContextAndType(context, CreativeType.HTML_DISPLAY);
    }

    public static OMWebSession create(List<VerificationScriptResource> resources, String referenceData)
    {
        return new OMWebSession(resources, referenceData);
    }

    public static OMWebSession create(WebView webView, String referenceData)
    {
        return new OMWebSession(webView, referenceData);
    }

    private void initWithContextAndType(AdSessionContext context, CreativeType creativeType)
    {
        // Same impression and owner settings as OMVideoSession; only the creative type differs
        // between native and HTML display.
        ImpressionType impressionType = ImpressionType.BEGIN_TO_RENDER;
        Owner impressionOwner = Owner.NATIVE;
        Owner videoOwner = Owner.NATIVE;
        boolean isAutoPlay = false;

        AdSessionConfiguration config = AdSessionConfiguration.createAdSessionConfiguration(creativeType, impressionType, impressionOwner, videoOwner, isAutoPlay);

        _adSession = AdSession.createAdSession(config, context);
        _adEvents = AdEvents.createAdEvents(_adSession);
        // Media events are created for display sessions too, because onAdClicked reports clicks
        // through them.
        _mediaEvents = MediaEvents.createMediaEvents(_adSession);
    }

    public void onAdClicked()
    {
        _mediaEvents.adUserInteraction(InteractionType.CLICK);
    }

    public void onAdImpression()
    {
        _adEvents.impressionOccurred();
    }

    public void onAdLoaded()
    {
        // Display sessions report loaded with no VAST properties, unlike the video session.
        _adEvents.loaded();
    }

    public void setMainView(View view)
    {
        _adSession.registerAdView(view);
    }

    public void start()
    {
        _adSession.start();
    }

    public void stop()
    {
        // The null check means a second stop has no effect once the session is gone.
        if(_adSession != null)
        {
            _adSession.finish();
            _adSession = null;
        }
    }
}
