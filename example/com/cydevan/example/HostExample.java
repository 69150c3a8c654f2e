package com.cydevan.example;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.cydevan.beacon.Attribution;
import com.cydevan.beacon.CarConnectionTracker;
import com.cydevan.beacon.DeviceInfo;
import com.cydevan.beacon.Globals;
import com.cydevan.beacon.IActivityListener;
import com.cydevan.beacon.IAppLifecycleListener;
import com.cydevan.beacon.Logger;
import com.cydevan.beacon.NoBackupStore;
import com.cydevan.beacon.Utils;
import com.cydevan.beacon.billing.GooglePlayBillingListener;
import com.cydevan.beacon.billing.GooglePlayBillingProvider;
import com.cydevan.beacon.tcfconsent.NativeListener;
import com.cydevan.beacon.tcfconsent.ShadowNativeListener;
import com.cydevan.push.fcm.CydevanFirebaseMessagingAdapter;
import com.cydevan.push.fcm.NotificationListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import androidx.lifecycle.ProcessLifecycleOwner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity host under Robolectric: its activity sets UnityPlayer.currentActivity and
 * forwards its lifecycle to Globals, a Logger listener prints, and the game's calls are made as
 * the C# scripts would make them. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeListener.class) // the game's native consent receiver
public class HostExample {
	/** The game's activity, as Unity's player activity forwards its lifecycle. */
	public static class HostActivity extends Activity {
		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			UnityPlayer.currentActivity = this;
		}

		@Override
		protected void onStart() {
			super.onStart();
			Globals.onStart();
		}

		@Override
		protected void onResume() {
			super.onResume();
			Globals.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
			Globals.onPause();
		}

		@Override
		protected void onStop() {
			super.onStop();
			Globals.onStop();
		}
	}

	/** Starts the host: the activity is created, started and resumed, the log goes to stdout. */
	public static ActivityController<HostActivity> start() {
		// Android creates the manifest's providers as the process starts; Robolectric leaves it to us.
		Robolectric.setupContentProvider(ProcessLifecycleOwner.Initializer.class);
		Robolectric.setupContentProvider(FirebaseApp.Initializer.class);
		// The host app's manifest names the default channel of its push notifications.
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.metaData = new Bundle();
		info.metaData.putString("com.google.firebase.messaging.default_notification_channel_id", "string/general");
		ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).create();
		Logger.setListener((tag, message, level) -> System.out.println("[log " + level + "] " + tag + ": " + message));
		Logger.setEnabled(true);
		host.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Test
	public void run() throws Exception {
		ActivityController<HostActivity> host = start();
		Globals.registerActivityListener(new IActivityListener() {
			public void onPause() { System.out.println("activity paused"); }
			public void onResume() { System.out.println("activity resumed"); }
		});
		Globals.registerAppLifecycleListener(new IAppLifecycleListener() {
			public void onAppForegrounded() { System.out.println("app foregrounded"); }
			public void onAppBackgrounded() { System.out.println("app backgrounded"); }
		});
		shadowOf(Looper.getMainLooper()).idle();
		host.pause().stop();
		host.start().resume();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("install source: \"" + Utils.getInstallSource() + "\", Play provider: " + Utils.useGooglePlayProvider());
		NoBackupStore.putString("greeting", "hello");
		System.out.println("no-backup commit: " + NoBackupStore.commit() + ", greeting: " + NoBackupStore.getString("greeting", ""));

		System.out.println("platform identifiers: " + DeviceInfo.getPlatformIdentifiers());
		Attribution.checkLicense((code, signedData, signature) -> System.out.println("licence response: " + code));
		DeviceInfo.getInstallReferrer(referrer -> System.out.println("install referrer: \"" + referrer + "\""));
		CarConnectionTracker.observeCarConnectionState((connection, display) -> System.out.println("car connection: " + connection + ", display: " + display));
		shadowOf(Looper.getMainLooper()).idle();
		GooglePlayBillingProvider billing = new GooglePlayBillingProvider(new GooglePlayBillingListener() {
			public void onInitialized(String[] inApps, String[] inAppPrices, String[] subs, String[] subPrices) { System.out.println("billing products: " + Arrays.toString(inApps) + Arrays.toString(subs)); }
			public void onInitializeError(String message) { System.out.println("billing catalogue error: " + message); }
			public void onPurchase(String id, String token, int status) { System.out.println("purchase of " + id + ": status " + status); }
			public void onPurchaseFailed(String id, int status, int code) { System.out.println("purchase of " + id + " failed: status " + status + ", code " + code); }
			public void onRestoreSuccess() { System.out.println("purchases restored"); }
			public void onRestoreError() { System.out.println("restore failed"); }
		});
		billing.initialize(new String[] {"coins"}, new String[] {"vip"});
		shadowOf(Looper.getMainLooper()).idle();
		billing.startPurchase("coins", "", false);
		billing.restorePurchases();
		shadowOf(Looper.getMainLooper()).idle();
		billing.dispose();
		CydevanFirebaseMessagingAdapter.initialize(new NotificationListener() {
			public void onTokenReceived(String token, boolean pushEnabled) { System.out.println("push token: " + token + ", enabled: " + pushEnabled); }
			public void onNotification(String json) { System.out.println("push notification: " + json); }
			public void onRegistrationFailed(String error) { System.out.println("push registration failed: " + error); }
		});
		// The token comes on Firebase's own thread; wait for it, then let its answer reach the main thread.
		FirebaseMessaging.getInstance(FirebaseApp.getInstance()).initExecutor.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();

		// The game's native code hands the consent prompt a listener that holds its receiver's pointer.
		new NativeListener(42).onSuccess(1);
	}
}
