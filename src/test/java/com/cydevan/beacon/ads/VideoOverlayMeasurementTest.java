/*
 * Tests VideoAdsUI, the overlay over a video ad, then the OM measurement helpers, then the size
 * reports of AdsWebView. Overlay tests build it over a Video of fixed length, feed playback
 * positions through updatePosition, and read the tagged child views and the skip count. The OM
 * tests read the Omid and AdSession log tags, whose lines record each call, so the order of
 * session events can be compared as strings. Every test starts the host activity first, and the OM
 * tests turn the main looper because a start from another thread waits for it.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cydevan.example.HostExample;
import com.iab.omid.library.rovio.adsession.VerificationScriptResource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoOverlayMeasurementTest {
	/** A video whose length is known, as a prepared player reports it. */
	static class Video extends VideoView {
		/**
		 * Length in milliseconds; the tests pass real lengths and also -1.
		 */
		final int duration;

		Video(Context context, int duration) {
			super(context);
			this.duration = duration;
		}

		@Override
		public int getDuration() {
			return duration;
		}
	}

	/**
	 * Counts skip runnable calls. JUnit makes a new instance for each test, so the count starts at
	 * 0 every time.
	 */
	private int skips;

	private VideoAdsUI overlay(Activity activity, int duration, String config) throws Exception {
		VideoAdsUI ui = new VideoAdsUI(activity, new Video(activity, duration), new JSONObject(config));
		// Each skip increments the counter, so tests can see how often skip fired.
		ui.setOnSkipRunnable(() -> skips++);
		return ui;
	}

	private static boolean back(VideoAdsUI ui) {
		// Returns onKeyDown's result; true means the overlay consumed Back.
		return ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String text(View ui, String tag) {
		// Reads the text of the child view carrying the given tag.
		return ((TextView) ui.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void skipCountsDownThenClickOrBackSkipsAndToolbarShowsTime() throws Exception {
		Activity activity = HostExample.start().get();
		VideoAdsUI ui = overlay(activity, 60000, "{\"userClosable\":true,\"minViewTimeSeconds\":5}");
		View toolbar = ui.findViewWithTag("progress_toolbar");
		// The toolbar starts invisible until changeVisibility is called.
		assertEquals(View.INVISIBLE, toolbar.getVisibility());
		ui.startTimers();
		ui.changeVisibility();
		// Playback is reported at 1200 ms and then at 500 ms, like a seek back; the countdown then
		// reads 4 of the 5 configured seconds.
		ui.updatePosition(1200, 60000);
		ui.updatePosition(500, 60000);
		assertEquals("4", text(ui, "skip_timer"));
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		assertEquals("0:59", text(ui, "progress_timer"));
		assertEquals(8, ((ProgressBar) ui.findViewWithTag("progress_bar")).getProgress());
		// Back is consumed but does not skip while the countdown runs.
		assertTrue(back(ui));
		assertEquals(0, skips);

		// At 5000 ms the 5 s minimum is reached, so skipping is allowed and the countdown view is
		// removed.
		ui.updatePosition(5000, 60000);
		assertTrue(ui.canSkip());
		assertNull(ui.findViewWithTag("skip_timer"));
		ui.findViewWithTag("skip_btn").performClick();
		// Once skipping is allowed, the skip button and Back each skip once, for a total of two.
		back(ui);
		assertEquals(2, skips);
	}

	@Test
	public void skipRulesFollowTheConfigAndTheVideoLength() throws Exception {
		Activity activity = HostExample.start().get();
		// userClosable false forbids skipping at any position, and linkDisabled leaves out the
		// goto button.
		VideoAdsUI never = overlay(activity, -1, "{\"userClosable\":false,\"minViewTimeSeconds\":1,\"linkDisabled\":true}");
		assertNull(never.findViewWithTag("goto_btn"));
		never.updatePosition(100000, 200000);
		assertTrue(back(never));
		assertFalse(never.canSkip());
		// The toolbar stays invisible here, unlike the first test, where startTimers and a known
		// length came first.
		never.changeVisibility();
		assertEquals(View.INVISIBLE, never.findViewWithTag("progress_toolbar").getVisibility());
		// Back was consumed without a skip.
		assertEquals(0, skips);

		// Without minViewTimeSeconds, a closable overlay can skip from the start.
		assertTrue(overlay(activity, 3000, "{\"userClosable\":true}").canSkip());

		// A 5 s minimum on a 3000 ms video is cut to the video's length, so the countdown starts
		// at 3.
		VideoAdsUI clamped = overlay(activity, 3000, "{\"userClosable\":true,\"minViewTimeSeconds\":5}");
		clamped.startTimers();
		assertEquals("3", text(clamped, "skip_timer"));
		clamped.updatePosition(3000, 3000);
		assertTrue(clamped.canSkip());
	}

	/**
	 * Returns the AdSession lines and then clears every tag, so the next call sees only newer
	 * lines.
	 */
	private static List<String> sessionLog() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSession")) {
			events.add(item.msg);
		}
		ShadowLog.clear();
		return events;
	}

	@Test
	public void omInitializesOnceOnTheUiThreadAndVideoSessionReportsInOrder() throws Exception {
		Activity activity = HostExample.start().get();
		((AtomicBoolean) ReflectionHelpers.getStaticField(OMInitializer.class, "s_initialized")).set(false);
		// A call with an empty version does not start OM.
		OMInitializer.initialize("", "js");
		// A call from a plain thread is only posted to the main looper.
		Thread game = new Thread(() -> OMInitializer.initialize("1.0", "js"));
		game.start();
		game.join();
		// OM has still not started, because the posted call waits for the looper.
		assertFalse(OMInitializer.isInitialized());
		shadowOf(Looper.getMainLooper()).idle();
		// The posted call ran with 1.0 when the looper idled. This later call with 2.0 changes
		// nothing, as the single Omid line and the partner version show.
		OMInitializer.initialize("2.0", "js");
		assertTrue(OMInitializer.isInitialized());
		assertEquals(1, ShadowLog.getLogsForTag("Omid").size());
		assertEquals("Examplesoft 1.0", OMInitializer.getPartner().toString());

		ShadowLog.clear();
		// The session gets an empty verification list and the reference string.
		OMVideoSession video = OMVideoSession.create(new ArrayList<>(), "ref");
		video.setMainView(new View(activity));
		video.start();
		// The 5 s offset is logged as skippable 5.0.
		video.onAdLoadedWithSkipOffset(5);
		video.onAdImpression();
		// The log shows this start as 0.01 1.0, so the negative duration is not passed through as
		// given.
		video.onVideoStart(-3, 1);
		video.onVideoEvent(OMVideoSession.Event.Midpoint);
		video.onVideoEvent(OMVideoSession.Event.Skipped);
		video.onAdClicked();
		video.stop();
		List<String> log = sessionLog();
		assertEquals("create VIDEO BEGIN_TO_RENDER impression=NATIVE video=NATIVE autoPlay=false native Examplesoft 1.0 [] ref", log.get(0));
		assertEquals("[registerAdView View, start, loaded skippable 5.0 autoPlay=true STANDALONE, impression, start 0.01 1.0, "
				+ "midpoint, skipped, adUserInteraction CLICK, finish]", log.subList(1, log.size()).toString());
		// Stop ends the session, and a second stop is expected to throw a NullPointerException,
		// unlike the web session below.
		try {
			video.stop();
			fail("the stopped session has no second stop");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void verificationParsesResourcesAndWebSessionsStopOnce() {
		Activity activity = HostExample.start().get();
		OMInitializer.initialize("1.0", "js");
		shadowOf(Looper.getMainLooper()).idle();
		// The third entry has no resource and is dropped; the second has no parameters and prints
		// as its URL alone.
		OMVerification verification = OMVerification.create("[{\"resource\":\"https://v.example/a.js\",\"vendor\":\"v\",\"parameters\":\"p\"},"
				+ "{\"resource\":\"https://v.example/b.js\",\"vendor\":\"v\"},{\"vendor\":\"x\"}]", "video.mp4", "end.html");
		List<VerificationScriptResource> resources = verification.getResources();
		assertEquals("[v https://v.example/a.js p, https://v.example/b.js]", resources.toString());
		// A resource that is not a URL, or an entry with no resource, makes create return null.
		assertNull(OMVerification.create("[{\"resource\":\"not a url\"}]", null, null));
		assertNull(OMVerification.create("[{\"vendor\":\"x\"}]", null, null));

		ShadowLog.clear();
		OMWebSession display = OMWebSession.create(resources, "ref");
		display.start();
		display.onAdLoaded();
		display.onAdImpression();
		display.stop();
		// A second stop on a web session is allowed and adds nothing to the log.
		display.stop();
		AdsWebView webView = new AdsWebView(activity);
		OMWebSession html = OMWebSession.create(webView, "page");
		html.setMainView(webView);
		html.start();
		html.onAdClicked();
		html.stop();
		// Entries 0 to 4 belong to the display session and entries 5 on to the HTML session.
		List<String> log = sessionLog();
		assertTrue(log.get(0).startsWith("create NATIVE_DISPLAY") && log.get(0).endsWith("native Examplesoft 1.0 " + resources + " ref"));
		assertTrue(log.get(5).startsWith("create HTML_DISPLAY") && log.get(5).endsWith("html Examplesoft 1.0 page"));
		assertEquals("[start, loaded, impression, finish]", log.subList(1, 5).toString());
		assertEquals("[registerAdView AdsWebView, start, adUserInteraction CLICK, finish]", log.subList(6, log.size()).toString());
	}

	@Test
	public void adsWebViewReportsItsEdgesWhenItsSizeChanges() {
		Activity activity = HostExample.start().get();
		AdsWebView webView = new AdsWebView(activity);
		List<String> sizes = new ArrayList<>();
		webView.setOnSizeChangedListener((x, y, width, height) -> sizes.add(x + " " + y + " " + width + " " + height));
		// The test WebView lays out nothing, so its edges are moved one by one as a layout pass would.
		webView.setRight(110);
		webView.setBottom(70);
		webView.offsetLeftAndRight(10);
		webView.setTop(20);
		assertEquals("[0 0 110 0, 0 0 110 70, 10 20 120 70]", sizes.toString());
	}
}
