/*
 * Checks that Globals tracks the host activity's lifecycle and tells registered activity and app
 * listeners about it on the main thread, and that Logger filters lines by level and by its enable
 * switch. Every listener appends to heard, and each test compares the list's string form with the
 * expected order. The main looper is idled after lifecycle steps because the listener calls are
 * delivered through it.
 */
package com.cydevan.beacon;

import android.os.Looper;

import com.cydevan.example.HostExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {
	/**
	 * JUnit creates a new instance for each test, so every test starts with an empty list.
	 */
	private final ArrayList<String> heard = new ArrayList<>();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void activityListenersHearPauseAndResumeOnTheUiThread() {
		ActivityController<HostExample.HostActivity> host = HostExample.start();
		IActivityListener listener = new IActivityListener() {
			public void onPause() {
				heard.add("pause " + (Looper.myLooper() == Looper.getMainLooper()) + " " + Globals.isPaused());
			}

			public void onResume() {
				heard.add("resume " + (Looper.myLooper() == Looper.getMainLooper()) + " " + Globals.isResumed());
			}
		};
		Globals.registerActivityListener(listener);
		// Registering null must not disturb the dispatch to the real listener on the pause below.
		Globals.registerActivityListener(null);
		host.pause();
		// Pausing alone leaves the activity counted as started; only the stop further down clears
		// isStarted.
		assertTrue(Globals.isPaused() && Globals.isStarted());
		idle();
		host.resume();
		idle();
		assertEquals("[pause true true, resume true true]", heard.toString());
		host.pause().stop();
		assertTrue(Globals.isStopped());
		assertFalse(Globals.isStarted());

		Globals.unregisterActivityListener(listener);
		host.start().resume();
		idle();
		// After unregistering, the restart and resume add nothing, so the count stays at three.
		assertEquals(3, heard.size());
	}

	@Test
	public void appListenersHearBackgroundAndForeground() {
		ActivityController<HostExample.HostActivity> host = HostExample.start();
		IAppLifecycleListener listener = new IAppLifecycleListener() {
			public void onAppForegrounded() {
				heard.add("foreground");
			}

			public void onAppBackgrounded() {
				heard.add("background " + Globals.isBackgrounded());
			}
		};
		Globals.registerAppLifecycleListener(listener);
		// Idling first delivers anything pending from the start, so heard holds only the reports
		// from the stop and restart below.
		idle();
		host.pause().stop();
		idle();
		host.start().resume();
		idle();
		// The listener is removed before the second stop, so that stop adds no second background
		// entry.
		Globals.unregisterAppLifecycleListener(listener);
		host.pause().stop();
		idle();
		assertEquals("[background true, foreground]", heard.toString());
	}

	@Test
	public void loggerFiltersByLevelAndSwitches() {
		HostExample.start();
		Logger.setListener((tag, message, level) -> heard.add(level + " " + tag + " " + message));
		// While logging is disabled, info and debug lines are dropped but warnings and errors
		// still reach the listener.
		Logger.setEnabled(false);
		Logger.i("T", "hidden");
		Logger.d("T", "hidden");
		Logger.w("T", "warn");
		// The throwable is appended to the message in the form "(Exception thrown: ...)", as the
		// expected list shows.
		Logger.e("T", "err", new IllegalStateException("boom"));
		Logger.setEnabled(true);
		Logger.i("T", "info");
		// Robolectric's application is not debuggable, so debug lines stay dropped.
		Logger.d("T", "debug");
		// With the listener removed, the error logged next does not reach heard.
		Logger.setListener(null);
		Logger.e("T", "dropped");
		assertFalse(Globals.IS_DEBUG_BUILD);
		assertEquals("[1 T warn, 2 T err (Exception thrown: java.lang.IllegalStateException: boom), 0 T info]",
				heard.toString());
	}
}
