// Stand-in for the game's native consent receiver, the host's part: the three native methods of
// NativeListener print what arrived and on which thread, and keep it for the tests.
package com.cydevan.beacon.tcfconsent;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeListener.class)
public class ShadowNativeListener {
	public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

	@Implementation
	protected void dialogShowing(long ptr) {
		arrive("dialogShowing(" + ptr + ")");
	}

	@Implementation
	protected void success(long ptr, int shouldShowPrompt) {
		arrive("success(" + ptr + ", " + shouldShowPrompt + ")");
	}

	@Implementation
	protected void error(long ptr, int categoryId, int codeId, String messageId) {
		arrive("error(" + ptr + ", " + categoryId + ", " + codeId + ", " + messageId + ")");
	}

	private static void arrive(String call) {
		String line = call + (Looper.myLooper() == Looper.getMainLooper() ? " on the UI thread" : " off the UI thread");
		System.out.println("native " + line);
		Log.i("ShadowNativeListener", line);
		received.add(line);
	}
}
