/*
 * Tests the Firebase messaging adapter under Robolectric: registration and its notification
 * channel, token delivery, launch-notification extras, messages through the manifest's service,
 * and failures. Recorder plays the game's listener and keeps each callback as a string. setUp
 * resets the adapter's static state and starts the host activity. Token requests run on Firebase's
 * executor, so tests call awaitToken before checking events. deliver sends intents to
 * CydevanFirebaseMessagingService the way the system would.
 */
package com.cydevan.push.fcm;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cydevan.example.HostExample;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/** The game's listener: keeps what arrives. */
	static class Recorder implements NotificationListener {
		final List<String> events = new ArrayList<>();
		public void onTokenReceived(String token, boolean pushEnabled) { events.add("token " + token + " " + pushEnabled); }
		public void onNotification(String json) { events.add(json); }
		public void onRegistrationFailed(String error) { events.add("failed " + error); }
	}

	private final Recorder game = new Recorder();
	private ActivityController<HostExample.HostActivity> host;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		// The adapter's state is static and outlives a test: start each as a new process would.
		CydevanFirebaseMessagingAdapter.dispose();
		// Cleared so no activity from an earlier test is held.
		ReflectionHelpers.setStaticField(Utils.class, "activityWeak", null);
		// Cleared because two tests use the same launch message id m1, and each must deliver it.
		ReflectionHelpers.setStaticField(CydevanFirebaseMessagingAdapter.class, "lastProcessedMessageId", null);
		host = HostExample.start();
		notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
	}

	/** Waits for the token request on Firebase's thread, then runs what it posted to the main thread. */
	private static void awaitToken() throws Exception {
		// get returns once the empty task has run on initExecutor, after the token request queued
		// there before it. idle then runs what that request posted.
		FirebaseMessaging.getInstance(FirebaseApp.getInstance()).initExecutor.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers an FCM event to the service the manifest declares for it. */
	private static void deliver(Intent event) {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the MESSAGING_EVENT action within this app's package, so the test fails if the
		// manifest names another service.
		ResolveInfo declared = app.getPackageManager().resolveService(
				new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
		assertEquals(CydevanFirebaseMessagingService.class.getName(), declared.serviceInfo.name);
		// create, then startCommand with start id 1, runs the service once for this intent.
		Robolectric.buildService(CydevanFirebaseMessagingService.class, event).create().startCommand(0, 1);
	}

	private static Intent message(String... keysAndValues) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		// Arguments come as key and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException at the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		return intent;
	}

	@Test
	public void registrationCreatesChannelSendsTokenAndRefusesSecondListener() throws Exception {
		CydevanFirebaseMessagingAdapter.initialize(game);
		// The channel exists right after initialize, before any token arrives.
		NotificationChannel channel = notifications.getNotificationChannel("general");
		assertEquals("General", channel.getName());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

		Recorder second = new Recorder();
		CydevanFirebaseMessagingAdapter.initialize(second);
		awaitToken();
		// The second listener is refused at once, and game keeps the only token event.
		assertEquals(Collections.singletonList("failed Another listener is already in use by the adapter."), second.events);
		assertEquals(1, game.events.size());
		// The token is 36 hex digits and dashes, and push is enabled.
		assertTrue(game.events.get(0), game.events.get(0).matches("token [0-9a-f-]{36} true"));

		CydevanFirebaseMessagingAdapter.dispose();
		// Delivered while no listener is registered, so game gets nothing from it.
		deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t"));
		CydevanFirebaseMessagingAdapter.initialize(second);
		awaitToken();
		assertEquals(1, game.events.size());
		// Once registered, second gets the same token game got, after its earlier refusal.
		assertEquals(Arrays.asList(second.events.get(0), game.events.get(0)), second.events);
	}

	@Test
	public void launchNotificationIsSentOnceAfterTheToken() throws Exception {
		// google.message_id and gcm.n.e mark the launch intent as a tapped notification; message
		// and collapse_key become body and collapseKey.
		host.get().setIntent(new Intent().putExtra("google.message_id", "m1").putExtra("gcm.n.e", "1")
				.putExtra("message", "hi").putExtra("collapse_key", "k"));
		CydevanFirebaseMessagingAdapter.initialize(game);
		awaitToken();
		CydevanFirebaseMessagingAdapter.processActivityExtras();

		// The launch notification comes only after the token event.
		assertEquals(2, game.events.size());
		assertTrue(game.events.get(0).startsWith("token "));
		JSONObject json = new JSONObject(game.events.get(1));
		// Only clicked, body and collapseKey: the message id and gcm.n.e are not forwarded.
		assertEquals(3, json.length());
		assertTrue(json.getBoolean("clicked"));
		assertEquals("hi", json.getString("body"));
		assertEquals("k", json.getString("collapseKey"));
	}

	@Test
	public void serviceForwardsTokensAndMessagesAndRoutesHelpshift() throws Exception {
		CydevanFirebaseMessagingAdapter.initialize(game);
		awaitToken();
		game.events.clear();

		// With notifications disabled, the token event reports push as false.
		shadowOf(notifications).setNotificationsEnabled(false);
		deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t"));
		// The gcm.n keys become title, body, icon, color and sound, and the plain data key score
		// is kept. from, the message id and gcm.n.e are dropped, and gcm.n.title overwrites the
		// data title.
		deliver(message("google.message_id", "m2", "from", "123", "collapse_key", "k", "score", "7", "title", "data",
				"gcm.n.e", "1", "gcm.n.title", "T", "gcm.n.body", "B", "gcm.n.icon", "ic", "gcm.n.color", "#fff",
				"gcm.n.sound", "default"));
		deliver(message("google.message_id", "m3", "origin", "helpshift", "alert", "A reply"));

		// Two events only: the helpshift message reaches no listener. One notification is posted
		// in all.
		assertEquals(2, game.events.size());
		assertEquals("token t false", game.events.get(0));
		JSONObject json = new JSONObject(game.events.get(1));
		assertEquals(7, json.length());
		assertEquals(Arrays.asList("7", "T", "B", "ic", "#fff", "default", "k"), Arrays.asList(json.getString("score"),
				json.getString("title"), json.getString("body"), json.getString("icon"), json.getString("color"),
				json.getString("sound"), json.getString("collapseKey")));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void survivesNoMetaDataFailedTokenAndNoActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without meta-data no channel is created, as the empty channel list shows.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network makes the token request fail with SERVICE_NOT_AVAILABLE.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// No gcm.n.e here, yet the event still reads clicked, and it arrives without
		// processActivityExtras being called.
		host.get().setIntent(new Intent().putExtra("google.message_id", "m1").putExtra("message", "hi"));
		CydevanFirebaseMessagingAdapter.initialize(game);
		awaitToken();
		assertTrue(notifications.getNotificationChannels().isEmpty());
		// A failed token still delivers the tapped launch notification.
		assertEquals(Arrays.asList("failed SERVICE_NOT_AVAILABLE", "{\"clicked\":true,\"body\":\"hi\"}"), game.events);

		// Without an activity the token is dropped, and so is the launch notification.
		CydevanFirebaseMessagingAdapter.dispose();
		game.events.clear();
		// The network is back, so only the missing activity stops delivery.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		ReflectionHelpers.setStaticField(Utils.class, "activityWeak", null);
		// Both the held activity and Unity's current activity are cleared, leaving the adapter
		// none to find.
		UnityPlayer.currentActivity = null;
		CydevanFirebaseMessagingAdapter.initialize(game);
		awaitToken();
		CydevanFirebaseMessagingAdapter.processActivityExtras();
		assertTrue(game.events.isEmpty());
	}
}
