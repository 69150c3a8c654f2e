/*
 * Static hub for this package: it exposes the current Unity activity, tracks that activity's
 * lifecycle state and keeps two locked listener lists. onPause and onResume record the state and
 * then reach the activity listeners through a DispatchTask on the UI thread, while onStart and
 * onStop only record it. The first registerAppLifecycleListener call installs a process-wide
 * observer that marks backgrounding on stop and notifies app lifecycle listeners on stop and on
 * the next start.
 */
package com.cydevan.beacon;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class Globals {
	public final static boolean IS_DEBUG_BUILD;
	private static ActivityState m_activityState = ActivityState.CREATED;
	private static ViewGroup m_rootViewGroup;
	private static final ArrayList<IActivityListener> m_activityListeners = new ArrayList<IActivityListener>();
	private static final ArrayList<IAppLifecycleListener> m_appLifecycleListeners = new ArrayList<IAppLifecycleListener>();
	private static boolean m_appLifecycleObserverRegistered = false;
	private static boolean m_hasBackgrounded = false;

	public interface InvokeListener {
		void invoke(IActivityListener listener);
	}

	// Invokes the callback on a snapshot of the listeners so they may unregister while being called.
	public static void dispatchActivityListeners(InvokeListener invoker) {
		final int n;
		final IActivityListener[] entries;
		// The lock covers only the copy, so callbacks run unlocked, and a listener added during a
		// dispatch is first called on the next one.
		synchronized (m_activityListeners) {
			n = m_activityListeners.size();
			entries = new IActivityListener[n];
			m_activityListeners.toArray(entries);
		}
		for (int i = 0; i < n; ++i) {
			invoker.invoke(entries[i]);
		}
	}

	public interface InvokeAppLifecycleListener {
		void invoke(IAppLifecycleListener listener);
	}

	public static void dispatchAppLifecycleListeners(InvokeAppLifecycleListener invoker) {
		final int n;
		final IAppLifecycleListener[] entries;
		// Same snapshot-then-call approach as dispatchActivityListeners.
		synchronized (m_appLifecycleListeners) {
			n = m_appLifecycleListeners.size();
			entries = new IAppLifecycleListener[n];
			m_appLifecycleListeners.toArray(entries);
		}
		for (int i = 0; i < n; ++i) {
			invoker.invoke(entries[i]);
		}
	}

	public static boolean isBackgrounded() {
		return m_hasBackgrounded;
	}

	public static void setBackgrounded(boolean backgrounded) {
		m_hasBackgrounded = backgrounded;
	}

	private static void ensureAppLifecycleObserverRegistered() {
		if (m_appLifecycleObserverRegistered) {
			return;
		}

		// Set before posting, so a repeat call made before the post runs does not add a second
		// observer.
		m_appLifecycleObserverRegistered = true;
		// Lifecycle observers must be added on the main thread. When added, the observer is
		// brought up to the current state, which can fire onStart at once.
		runOnUiThread(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
			@Override
			public void onCreate(LifecycleOwner owner) {
			}

			@Override
			public void onStart(LifecycleOwner owner) {
				// Skips the start replayed on registration and any start with no stop seen before
				// it.
				if (!isBackgrounded()) {
					return;
				}

				setBackgrounded(false);
				// Goes through a DispatchTask of kind 1, which calls
				// dispatchAppLifecycleListeners.
				notifyAppLifecycleListeners((listener) -> {
					listener.onAppForegrounded();
				});
			}

			@Override
			public void onResume(LifecycleOwner owner) { 
			}

			@Override
			public void onPause(LifecycleOwner owner) {
			}

			@Override
			public void onStop(LifecycleOwner owner) {
				setBackgrounded(true);
				notifyAppLifecycleListeners((listener) -> {
					listener.onAppBackgrounded();
				});
			}

			@Override
			public void onDestroy(LifecycleOwner owner) {
			}
		}));
	}

	public static void notifyAppLifecycleListeners(InvokeAppLifecycleListener invoker) {
		invokeAppLifecycleListeners(invoker);
	}

	public enum ActivityState {
		CREATED,
		STARTED,
		RESUMED,
		PAUSED,
		STOPPED, 
		DESTROYED;
	}
	
	static {
		// Calls getActivity() during class initialization, so UnityPlayer.currentActivity must
		// already be set when Globals is first used.
		IS_DEBUG_BUILD = isDebuggable();
	}
	
	public static int getAPILevel() {
		return Build.VERSION.SDK_INT;
	}
	
	public static Activity getActivity() {
		return UnityPlayer.currentActivity;
	}
	
	public static ViewGroup getRootViewGroup() {
		// Built once, against the activity current at the first call. It adds a full-size
		// RelativeLayout over that activity's content, so call it on the UI thread.
		if (m_rootViewGroup == null) {
			Activity activity = getActivity();
			m_rootViewGroup = new RelativeLayout(activity);
			activity.addContentView(m_rootViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return m_rootViewGroup;
	}
	
	private static void invokeActivityListeners(InvokeListener invoker ) {
		runOnUiThread(new DispatchTask(invoker, 0));
	}

	private static void invokeAppLifecycleListeners(InvokeAppLifecycleListener invoker) {
		runOnUiThread(new DispatchTask(invoker, 1));
	}
	
	private static boolean isDebuggable() {
		return (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	public static boolean isPaused() {
		return m_activityState == ActivityState.PAUSED;
	}
	
	public static boolean isResumed() {
		return m_activityState == ActivityState.RESUMED;
	}
	
	public static boolean isStarted() {
		// True for STARTED, RESUMED and PAUSED; false for CREATED, STOPPED and DESTROYED.
		return m_activityState == ActivityState.STARTED || isResumed() || isPaused();
	}
	
	public static boolean isStopped() {
		return m_activityState == ActivityState.STOPPED;
	}
	
	public static void onPause() {
		m_activityState = ActivityState.PAUSED;
		// LifecycleCallback kind 0 calls each listener's onPause; kind 1 below calls onResume.
		invokeActivityListeners(new LifecycleCallback(0));
	}
	
	public static void onResume() {
		m_activityState = ActivityState.RESUMED;
		invokeActivityListeners(new LifecycleCallback(1));
	}
	
	public static void onStart() {
		m_activityState = ActivityState.STARTED;
	}
	
	public static void onStop() {
		m_activityState = ActivityState.STOPPED;
	}
	
	public static void registerActivityListener(IActivityListener listener) {
		// Null is ignored. The same listener can be added twice and is then called twice per
		// dispatch.
		if (listener != null) {
			synchronized (m_activityListeners) {
				m_activityListeners.add(listener);
			}
		}
	}

	public static void registerAppLifecycleListener(IAppLifecycleListener listener) {
		// Runs even when listener is null.
		ensureAppLifecycleObserverRegistered();

		if (listener != null) {
			synchronized (m_appLifecycleListeners) {
				m_appLifecycleListeners.add(listener);
			}
		}
	}
	
	public static void runOnUiThread(Runnable runnable) {
		// Activity.runOnUiThread runs the task immediately when already on the UI thread and posts
		// it otherwise.
		UnityPlayer.currentActivity.runOnUiThread(runnable);
	}
	
	public static void unregisterActivityListener(IActivityListener listener) {
		synchronized (m_activityListeners) {
			// Removes only the first matching entry; an unknown listener is ignored.
			m_activityListeners.remove(listener);
		}
	}

	public static void unregisterAppLifecycleListener(IAppLifecycleListener listener) {
		synchronized (m_appLifecycleListeners) {
			m_appLifecycleListeners.remove(listener);
		}
	}
}
