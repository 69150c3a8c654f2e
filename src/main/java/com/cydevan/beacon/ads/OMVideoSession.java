/*
 * Wraps one OM SDK native video session. The constructor builds the session and its ad and media
 * events from the given verification resources plus the partner and script held by OMInitializer,
 * so OMInitializer must have finished first. Callers then register the ad view and start the
 * session. They report loaded and impression, forward playback through onVideoStart, onVideoEvent
 * and onVolumeChanged, and end with stop.
 */
package com.cydevan.beacon.ads;

import android.view.View;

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
import com.iab.omid.library.rovio.adsession.media.Position;
import com.iab.omid.library.rovio.adsession.media.VastProperties;

import java.util.List;

class OMVideoSession
{
    /**
     * Playback milestones and state changes, each of which onVideoEvent maps to a single
     * MediaEvents call.
     */
    public enum Event
    {
        FirstQuartile,
        Midpoint,
        ThirdQuartile,
        Complete,
        Skipped,
        Pause,
        Resume
    }

    private final AdEvents _adEvents;
    private final MediaEvents _mediaEvents;
    /**
     * Not final because stop clears it once the session is finished.
     */
    private AdSession _adSession;

    private OMVideoSession(List<VerificationScriptResource> resources, String referenceData)
    {
        // Video creative, impression counted when rendering begins, impression and video both
        // reported from native code, and no autoplay at the session level.
        CreativeType creativeType = CreativeType.VIDEO;
        ImpressionType impressionType = ImpressionType.BEGIN_TO_RENDER;
        Owner impressionOwner = Owner.NATIVE;
        Owner videoOwner = Owner.NATIVE;
        boolean isAutoPlay = false;

        AdSessionConfiguration config = AdSessionConfiguration.createAdSessionConfiguration(creativeType, impressionType, impressionOwner, videoOwner, isAutoPlay);
        // Partner and script come from OMInitializer's static fields, which stay null until it has
        // created them.
        AdSessionContext context = AdSessionContext.createNativeAdSessionContext(OMInitializer.getPartner(),
                                                                                 OMInitializer.getScript(),
                                                                                 resources,
                                                                                 referenceData,
                                                                                 null);

        _adSession = AdSession.createAdSession(config, context);
        _adEvents = AdEvents.createAdEvents(_adSession);
        _mediaEvents = MediaEvents.createMediaEvents(_adSession);
    }

    public static OMVideoSession create(List<VerificationScriptResource> resources, String referenceData)
    {
        return new OMVideoSession(resources, referenceData);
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
        // Reports non-skippable media at a standalone position; the true flag is the VAST autoplay
        // setting.
        VastProperties properties = VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE);
        _adEvents.loaded(properties);
    }

    public void onAdLoadedWithSkipOffset(int skipOffset)
    {
        // A negative offset means the ad cannot be skipped: -1 falls back to onAdLoaded, while 5
        // marks the media skippable at offset 5.
        if(skipOffset < 0)
        {
            onAdLoaded();
        }
        else
        {
            VastProperties properties = VastProperties.createVastPropertiesForSkippableMedia(skipOffset, true, Position.STANDALONE);
            _adEvents.loaded(properties);
        }
    }

    public void onVideoEvent(OMVideoSession.Event event)
    {
        // Returns without reporting when no media-events object exists, as onVideoStart also does.
        if(_mediaEvents == null)
        {
            return;
        }

        switch(event)
        {
            case FirstQuartile:
                _mediaEvents.firstQuartile();
                break;
            case Midpoint:
                _mediaEvents.midpoint();
                break;
            case ThirdQuartile:
                _mediaEvents.thirdQuartile();
                break;
            case Complete:
                _mediaEvents.complete();
                break;
            case Skipped:
                _mediaEvents.skipped();
                break;
            case Pause:
                _mediaEvents.pause();
                break;
            case Resume:
                _mediaEvents.resume();
                break;
        }
    }

    public void onVideoStart(float duration, float volume)
    {
        if(_mediaEvents != null)
        {
            // Duration is kept at 0.01 or above: 0 or -3 is reported as 0.01, while 12.5 passes
            // through unchanged.
            _mediaEvents.start(Math.max(duration, 0.01f), volume);
        }
    }

    public void onVolumeChanged(float volume)
    {
        _mediaEvents.volumeChange(volume);
    }

    public void setMainView(View view)
    {
        _adSession.registerAdView(view);
    }

    public void start()
    {
        // The ad view is expected to be registered through setMainView before this, so the session
        // has a view to measure.
        _adSession.start();
    }

    public void stop()
    {
        // The session is finished and then released, so stop ends the use of this object.
        _adSession.finish();
        _adSession = null;
    }
}
