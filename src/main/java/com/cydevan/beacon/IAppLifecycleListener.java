package com.cydevan.beacon;

/**
 * Hears the whole app going to the background and coming back, always on the UI thread.
 */
public interface IAppLifecycleListener {
	void onAppForegrounded();

	void onAppBackgrounded();
}
