/*
 * Checks that NativeListener, built with a native pointer, passes callbacks made on other threads
 * to its native methods on the main looper. ShadowNativeListener records each arrival with its
 * thread. Also checks what Utils reports for the activity, the debug flag and error codes.
 */
package com.cydevan.beacon.tcfconsent;

import android.os.Looper;

import com.cydevan.beacon.Globals;
import com.cydevan.example.HostExample;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeListener.class)
public class NativeListenerTest {
	@Before
	public void setUp() {
		// received is static, so it is emptied before each test.
		ShadowNativeListener.received.clear();
		HostExample.start();
	}

	/** The consent prompt calls back on its own thread. */
	private static void offUiThread(Runnable callbacks) throws InterruptedException {
		Thread thread = new Thread(callbacks);
		thread.start();
		// join makes sure all three callbacks were made before the test asserts.
		thread.join();
	}

	@Test
	public void callbacksReachNativeReceiverOnUiThread() throws Exception {
		NativeListener listener = new NativeListener(42);
		offUiThread(() -> {
			listener.onSuccess(1);
			listener.onError(2, 3, "m");
			listener.onDialogShowing();
		});
		// Nothing arrives until the main looper runs what the callbacks posted.
		assertTrue(ShadowNativeListener.received.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("success(42, 1) on the UI thread", "error(42, 2, 3, m) on the UI thread",
				"dialogShowing(42) on the UI thread"), ShadowNativeListener.received);

		assertSame(UnityPlayer.currentActivity, Utils.INSTANCE.getActivity());
		assertEquals(Globals.IS_DEBUG_BUILD, Utils.INSTANCE.isDebug());
		assertEquals("INTERNET_ERROR", Utils.INSTANCE.getErrorCode(2));
		// Code 2 maps to INTERNET_ERROR, and a code with no name, such as 9, gives UNKNOWN.
		assertEquals("UNKNOWN", Utils.INSTANCE.getErrorCode(9));
	}

	@Test
	public void clearedPointerDropsQueuedCallback() throws Exception {
		NativeListener listener = new NativeListener(42);
		offUiThread(() -> listener.onSuccess(1));
		// Clearing the pointer after the callback is posted, but before it runs, drops it.
		listener.setPtr(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowNativeListener.received.isEmpty());
	}
}
