// Stand-in for the OM SDK ad events of a session: impression and loaded.
package com.iab.omid.library.rovio.adsession;

import com.iab.omid.library.rovio.adsession.media.VastProperties;

public final class AdEvents {
    private final AdSession session;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        return new AdEvents(session);
    }

    public void impressionOccurred() {
        session.event("impression");
    }

    public void loaded() {
        session.event("loaded");
    }

    public void loaded(VastProperties properties) {
        session.event("loaded " + properties);
    }
}
