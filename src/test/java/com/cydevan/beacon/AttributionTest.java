/*
 * Robolectric tests of Attribution's licence check and DeviceInfo's install referrer lookups,
 * which keep their state in NoBackupStore. Each test clears that store and starts the example
 * host. It then runs the main looper through idle so results posted there reach the listener.
 * RowProvider registers a content provider under a chosen authority, so the Meta referrer query
 * reads a fixed row.
 */
package com.cydevan.beacon;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.cydevan.example.HostExample;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
  /** A content provider whose query answers one row of the columns and values set here. */
  public static class RowProvider extends ContentProvider {
    /**
     * Static so install can set the row before Robolectric creates the provider; each install
     * overwrites the previous row.
     */
    static String[] columns;
    static Object[] row;

    @Override public boolean onCreate() { return true; }
    /**
     * The uri, projection, selection and order are ignored, so every query sees the same single
     * row.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(columns);
      cursor.addRow(row);
      return cursor;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

    static void install(String authority, String[] columns, Object... row) {
      RowProvider.columns = columns;
      RowProvider.row = row;
      ProviderInfo info = new ProviderInfo();
      info.authority = authority;
      info.name = RowProvider.class.getName();
      // The provider is listed under another package, as the referrer provider of another
      // installed app would be.
      info.packageName = "com.other.app";
      shadowOf(UnityPlayer.currentActivity.getPackageManager()).addOrUpdateProvider(info);
      Robolectric.buildContentProvider(RowProvider.class).create(info);
    }
  }

  private final List<String> results = new ArrayList<>();

  static void idle() {
    // Runs the tasks posted to the main looper, where the results under test are delivered.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The store's memory outlives the test's application; start each test from an empty store. */
  @Before
  public void setUp() throws Exception {
    // s_state is private, so it is reached by reflection; setting it to null makes the store start
    // empty.
    Field state = NoBackupStore.class.getDeclaredField("s_state");
    state.setAccessible(true);
    state.set(null, null);
    HostExample.start();
  }

  @Test
  public void licenceIsRefusedOnceAndRetriesAreBounded() {
    Attribution.LicenseCheckListener listener = (code, data, signature) -> results.add(code + "/" + data + "/" + signature);
    Attribution.checkLicense(listener);
    idle();
    // The first check answers code 1, with data and signature both empty in the recorded text.
    assertEquals("[1//]", results.toString());
    Attribution.checkLicense(listener);
    idle();
    // A second check adds nothing, because the stored result stops it.
    assertEquals(1, results.size());

    // A transient code is retried (the check itself no longer runs once a result is stored);
    // the fourth one is final and reported.
    for (int i = 0; i < 4; i++) {
      // The first three passes add nothing to results; only the last one shows up.
      Attribution.onLicenseResult(listener, -1, null, null);
      idle();
    }
    assertEquals("[1//, -1//]", results.toString());
  }

  @Test
  public void playInstallReferrer() throws Exception {
    assertTrue(DeviceInfo.shouldQueryInstallReferrer());
    DeviceInfo.getInstallReferrer(results::add);
    idle();
    // With no Play Store package installed the referrer is "", and it is still marked as queried.
    assertEquals(List.of(""), results);
    assertFalse(DeviceInfo.shouldQueryInstallReferrer());

    PackageInfo store = new PackageInfo();
    store.packageName = "com.android.vending";
    PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
    // Once a package named com.android.vending is present, the lookup answers with JSON.
    shadowOf(pm).installPackage(store);
    DeviceInfo.getInstallReferrer(results::add);
    idle();
    JSONObject json = new JSONObject(results.get(1));
    // firstInstallTime is in milliseconds; dividing by 1000 gives the seconds that the JSON
    // carries as a string.
    long installed = pm.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).firstInstallTime / 1000;
    assertEquals("utm_source=google-play&utm_medium=organic", json.getString("referrer"));
    assertEquals(Long.toString(installed), json.get("installBeginTimestampSeconds"));
    assertEquals("0", json.get("clickTimestampSeconds"));
    assertEquals("service", json.getString("referrer_source"));

    // Without an activity the listener hears "" at once.
    UnityPlayer.currentActivity = null;
    DeviceInfo.getInstallReferrer(results::add);
    assertEquals("", results.get(2));
  }

  @Test
  public void metaInstallReferrerIsQueriedOnce() throws Exception {
    Context context = UnityPlayer.currentActivity;
    Bundle metaData = new Bundle();
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    // The test puts a Facebook application id into the app's meta-data before any Meta referrer
    // query.
    metaData.putString("com.facebook.sdk.ApplicationId", "fb123");

    // No referrer provider: nothing, and the query is not made again.
    assertEquals("", DeviceInfo.getMetaInstallReferrer());
    // The queried flag was set by the empty answer; clearing it lets the next query run.
    NoBackupStore.putBoolean("meta_referrer_queried", false);

    String[] columns = {"install_referrer", "is_ct", "actual_timestamp"};
    RowProvider.install("com.instagram.contentprovider.InstallReferrerProvider", columns, "utm_source=ig", 1, 1700000000L);
    // Values keep their column types in the JSON: is_ct 1 and the long timestamp as numbers, the
    // referrer as a string.
    assertEquals("{\"install_referrer\":\"utm_source=ig\",\"actual_timestamp\":1700000000,\"is_ct\":1}", DeviceInfo.getMetaInstallReferrer());
    // After a successful query, later calls return "" without reading the provider.
    assertEquals("", DeviceInfo.getMetaInstallReferrer());

    // A missing column reads column 0 instead.
    NoBackupStore.putBoolean("meta_referrer_queried", false);
    RowProvider.install("com.facebook.katana.provider.InstallReferrerProvider", new String[] {"is_ct", "install_referrer"}, 0, "utm_source=fb");
    // actual_timestamp is absent, so column 0 is read for it; column 0 is is_ct holding 0, which
    // gives actual_timestamp 0.
    assertEquals("{\"install_referrer\":\"utm_source=fb\",\"actual_timestamp\":0,\"is_ct\":0}", DeviceInfo.getMetaInstallReferrer());
  }
}
