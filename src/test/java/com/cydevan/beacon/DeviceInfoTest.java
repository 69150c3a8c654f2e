/*
 * Robolectric tests that check DeviceInfo's identifier JSON, its asynchronous identifier
 * callbacks, its remote notification flag and CarConnectionTracker's connection reports against
 * the host example's activity. setUp starts the host before each test and keeps the activity that
 * UnityPlayer.currentActivity then holds, so that each assertion can compare DeviceInfo's answer
 * with the activity's own value. The async test carries each callback's values across threads
 * through a one-slot queue. The car test idles the main looper through AttributionTest.idle so
 * that observer reports land in the list before it is read.
 */
package com.cydevan.beacon;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.cydevan.example.HostExample;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
  /**
   * The activity that the host example left in UnityPlayer.currentActivity; platformIdentifiers
   * sets that static to null, and the next setUp fills it again.
   */
  private Activity activity;

  @Before
  public void setUp() {
    // Gives the activity a display, as a device does.
    System.setProperty("robolectric.createActivityContexts", "true");
    HostExample.start();
    // The property is cleared once the host is running, so it does not carry over to code run
    // later in the same JVM.
    System.clearProperty("robolectric.createActivityContexts");
    activity = UnityPlayer.currentActivity;
  }

  @Test
  public void platformIdentifiers() throws Exception {
    // getPlatformIdentifiers returns a JSON string; parsing it here fails the test if the string
    // is not a valid object.
    JSONObject ids = new JSONObject(DeviceInfo.getPlatformIdentifiers());
    assertEquals(activity.getPackageName(), ids.getString("bundleId"));
    assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ids.getInt("displayWidth"));
    assertEquals(activity.getResources().getDisplayMetrics().densityDpi, ids.getInt("displayPPI"));
    assertEquals(Locale.getDefault().toLanguageTag(), ids.getString("locale"));
    assertEquals("Android", ids.getString("osName"));
    assertFalse(ids.getBoolean("isChromeOS"));
    assertEquals(activity.getFilesDir().getAbsolutePath(), DeviceInfo.getDataPath());
    // With no current activity, getPlatformIdentifiers gives the empty object "{}" instead of
    // failing.
    UnityPlayer.currentActivity = null;
    assertEquals("{}", DeviceInfo.getPlatformIdentifiers());
  }

  @Test
  public void asyncIdentifiers() throws Exception {
    // One slot is enough because each result is polled before the next call is made; add throws if
    // a second result arrives while the slot is still full.
    BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
    // The four values and the calling thread's name are joined with "|", so a single string
    // carries everything back to the test thread.
    DeviceInfo.AsyncIdsListener listener = (adId, tracking, userAgent, appSetId) ->
        results.add(String.join("|", adId, Boolean.toString(tracking), userAgent, appSetId, Thread.currentThread().getName()));
    DeviceInfo.getAsyncIdentifiers(true, listener);
    // poll returns null after 10 seconds without a result, which makes split throw and fails the
    // test.
    String[] forced = results.poll(10, TimeUnit.SECONDS).split("\\|");
    assertFalse(forced[0].isEmpty());
    assertEquals("true", forced[1]);
    assertFalse(forced[2].isEmpty());
    assertFalse(forced[3].isEmpty());
    // The listener must be called on a thread other than the test's.
    assertNotEquals(Thread.currentThread().getName(), forced[4]);

    // Without force the ad id is left out; the app set id is kept.
    DeviceInfo.getAsyncIdentifiers(false, listener);
    String[] plain = results.poll(10, TimeUnit.SECONDS).split("\\|");
    assertEquals("", plain[0]);
    assertEquals("false", plain[1]);
    assertEquals(forced[3], plain[3]);

    // getAdvertisingId reports the same ad id and tracking flag as the forced call, but with an
    // empty user agent and app set id; joining the two fields checks that both are empty.
    DeviceInfo.getAdvertisingId(listener);
    String[] adId = results.poll(10, TimeUnit.SECONDS).split("\\|", -1);
    assertEquals(forced[0], adId[0]);
    assertEquals("true", adId[1]);
    assertEquals("", adId[2] + adId[3]);
  }

  @Test
  public void remoteNotificationsFollowTheAppSetting() {
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // areRemoteNotificationsEnabled follows the manager's app-level switch; it is checked with the
    // switch off and then on.
    shadowOf(manager).setNotificationsEnabled(false);
    assertFalse(DeviceInfo.areRemoteNotificationsEnabled());
    shadowOf(manager).setNotificationsEnabled(true);
    assertTrue(DeviceInfo.areRemoteNotificationsEnabled());
  }

  @Test
  public void carConnection() {
    List<String> states = new ArrayList<>();
    // Each report is stored as "connection,display", so the list's string form shows the whole
    // sequence in order.
    CarConnectionTracker.Listener listener = (connection, display) -> states.add(connection + "," + display);
    // No car connection provider: not connected.
    CarConnectionTracker.observeCarConnectionState(listener);
    // Reports are delivered through the main looper, which is why it is idled before states is
    // read.
    AttributionTest.idle();
    assertEquals("[0,0]", states.toString());

    AttributionTest.RowProvider.install("androidx.car.app.connection", new String[] {"state"}, 0);
    CarConnectionTracker.observeCarConnectionState(listener);
    AttributionTest.idle();
    // Changing the provider's row and then notifying its URI is what makes the observers query
    // again; both observers then report 2,0.
    AttributionTest.RowProvider.row = new Object[] {2};
    activity.getContentResolver().notifyChange(unnamed.ProjectionConnectionData.URI, null);
    AttributionTest.idle();
    // Both observations hear the provider's change, the first made before the provider was there.
    assertEquals("[0,0, 0,0, 2,0, 2,0]", states.toString());

    // An automotive device is connected natively.
    shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.type.automotive", true);
    CarConnectionTracker.observeCarConnectionState(listener);
    AttributionTest.idle();
    // Index 4 holds this third observation's first report, which comes after the four entries
    // checked above.
    assertEquals("1,0", states.get(4));
  }
}
