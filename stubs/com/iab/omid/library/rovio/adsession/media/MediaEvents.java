// Stand-in for the OM SDK media events of a session: playback progress, volume and interaction.
package com.iab.omid.library.rovio.adsession.media;

import com.iab.omid.library.rovio.adsession.AdSession;

public final class MediaEvents {
    private final AdSession session;

    private MediaEvents(AdSession session) {
        this.session = session;
    }

    public static MediaEvents createMediaEvents(AdSession session) {
        return new MediaEvents(session);
    }

    /**
     * The OM SDK rejects a duration of zero or less and a volume outside 0 to 1; neither is
     * checked here.
     */
    public void start(float duration, float volume) {
        session.event("start " + duration + " " + volume);
    }

    public void firstQuartile() {
        session.event("firstQuartile");
    }

    public void midpoint() {
        session.event("midpoint");
    }

    public void thirdQuartile() {
        session.event("thirdQuartile");
    }

    public void complete() {
        session.event("complete");
    }

    public void pause() {
        session.event("pause");
    }

    public void resume() {
        session.event("resume");
    }

    public void skipped() {
        session.event("skipped");
    }

    public void volumeChange(float volume) {
        session.event("volumeChange " + volume);
    }

    public void adUserInteraction(InteractionType interactionType) {
        session.event("adUserInteraction " + interactionType);
    }
}
