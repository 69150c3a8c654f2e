package com.cydevan.beacon;

/**
 * Hears the Unity activity's pause and resume, always on the UI thread.
 */
public interface IActivityListener {
	void onPause();

	void onResume();
}
