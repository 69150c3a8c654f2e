/*
 * Gathers install-attribution data and runs a one-time license check against the current activity
 * from Globals.getActivity(). NoBackupStore flags make each query happen only once.
 * getInstallReferrer connects a ReferrerServiceClient, packs the returned bundle into JSON text
 * and passes it to the listener, or passes "" when the connection or read fails.
 * getMetaInstallReferrer queries the first installed provider among three referrer content
 * providers, keyed by an app id read from manifest meta-data. checkLicense starts a LicenseChecker
 * through a CallbackAdapter, and results given to onLicenseResult go to handleLicenseResult, which
 * either retries or records the check as done and reports it.
 */
package com.cydevan.beacon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerStateListener;

import org.json.JSONObject;

import unnamed.Diagnostics;
import unnamed.LicenseCheckCallback;
import unnamed.LicenseChecker;
import unnamed.ReferrerServiceClient;

public class Attribution {
  /**
   * When called from handleLicenseResult, signedData and signature are never null, since null is
   * replaced by "".
   */
  public interface LicenseCheckListener {
    void onSuccess(int responseCode, String signedData, String signature);
  }

  /**
   * Receives the referrer JSON text, or "" when nothing could be read.
   */
  public interface InstallReferrerListener {
    void onComplete(String referrer);
  }

  /**
   * These column names double as the keys of the JSON object built from the cursor row.
   */
  private static final String META_ACTUAL_TIMESTAMP_KEY = "actual_timestamp";
  private static final String META_INSTALL_REFERRER_KEY = "install_referrer";
  private static final String META_IS_CT_KEY = "is_ct";

  /**
   * Provider authorities, tried in this order; the first one the package manager resolves is
   * queried.
   */
  private static final String FB_REFERRER_PROVIDER = "com.facebook.katana.provider.InstallReferrerProvider";
  private static final String IG_REFERRER_PROVIDER = "com.instagram.contentprovider.InstallReferrerProvider";
  private static final String FB_LITE_REFERRER_PROVIDER = "com.facebook.lite.provider.InstallReferrerProvider";

  // Keys to check if we've already done a license check or a referrer query
  private static final String LICENSE_CHECKED_KEY = "license_checked";
  /**
   * Set once the content-provider query has been attempted, whether or not it returned data.
   */
  private static final String META_REFERRER_KEY = "meta_referrer_queried";
  /**
   * Set after any finished setup of the referrer service, including a failed connection.
   */
  private static final String PLAY_REFERRER_KEY = "play_referrer_queried";

  private static final String TAG = "Attribution";
  /**
   * Static retry budget shared by every license check in the process and never reset. Because of
   * the post-decrement, values 3, 2 and 1 each allow a retry; the fourth retryable result sees 0
   * and is reported.
   */
  private static int s_licenseRetryCount = 3;

  public static void onLicenseResult(LicenseCheckListener listener, int responseCode, String signedData, String signature) {
    handleLicenseResult(listener, responseCode, signedData, signature);
  }

  public static String getResponseMessage(int responseCode) {
    return parseResponseCode(responseCode);
  }

  /**
   * LICENSE_CHECKED_KEY is only set in handleLicenseResult, so a check that never reports back is
   * started again on the next call.
   */
  public static void checkLicense(LicenseCheckListener listener) {
    if(listener == null) {
      return;
    }

    if(NoBackupStore.getBoolean(LICENSE_CHECKED_KEY, false)) {
      return;
    }

    checkLicense(Globals.getActivity(), new CallbackAdapter(listener, 4));
  }

  /**
   * A missing column is reported through Diagnostics and index 0 is used instead, so the read
   * takes column 0 rather than throwing.
   */
  private static int getColumnIndex(Cursor cursor, String columnName) {
    final int columnIndex = cursor.getColumnIndex(columnName);
    if (columnIndex >= 0) {
      return columnIndex;
    }
    Diagnostics.report("No column for " + columnName);
    return 0;
  }

  /**
   * Returns null when there is no meta-data bundle or the key is absent, because stripPrefix
   * passes null through. For example, "fb123" becomes "123".
   */
  private static String getFacebookApplicationId(Context context) throws PackageManager.NameNotFoundException {
    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

    if (ai != null) {
      BaseBundle bundle = ai.metaData;
      if (bundle != null) {
        String applicationId = bundle.getString("com.facebook.sdk.ApplicationId");
        // remove prefix fb if there
        return stripPrefix(applicationId, "fb");
      }
    }
    return null;
  }

  /**
   * A null activity throws inside the try, so the catch below still completes the listener with
   * "".
   */
  public static void getInstallReferrer(InstallReferrerListener listener) {
    try {
      final Activity activity = Globals.getActivity();
      if (activity == null) {
        throw new IllegalArgumentException("Please provide a valid Context.");
      }

      final ReferrerServiceClient referrerClient = new ReferrerServiceClient(activity);
      referrerClient.startConnection(new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
          // Stays "" for any non-zero response code or when building the JSON fails.
          String result = "";
          switch (responseCode) {
            case 0: {
              // Connection established.
              try {
                // Missing long extras read as 0, so absent timestamps appear as "0" strings.
                BaseBundle extras = referrerClient.getInstallReferrer().bundle;
                JSONObject referrerObject = new JSONObject();
                referrerObject.put("referrer", extras.getString("install_referrer"));
                referrerObject.put("installBeginTimestampSeconds", Long.toString(extras.getLong("install_begin_timestamp_seconds")));
                referrerObject.put("clickTimestampSeconds", Long.toString(extras.getLong("referrer_click_timestamp_seconds")));
                referrerObject.put("referrer_source", "service");
                // Add some extra
                referrerObject.put("current_device_time", Long.toString(System.currentTimeMillis() / 1000L));

                result = referrerObject.toString();
              } catch (Exception e) {
                Log.e(TAG, "onInstallReferrerSetupFinished() failed", e);
              }

              // The connection is ended even when reading the bundle failed; a failure here is
              // only logged.
              try {
                referrerClient.endConnection();
              } catch(Exception e) {
                Log.e(TAG, "failed to end connection");
              }
              break;
            }
            default: {
              Log.e(TAG, "onInstallReferrerSetupFinished() connection could not be established: " + getResponseMessage(responseCode));
              break;
            }
          }
          // The flag is committed before the listener runs, so hasQueriedReferrer already returns
          // true inside the callback.
          NoBackupStore.putBoolean(PLAY_REFERRER_KEY, true);
          NoBackupStore.commit();
          listener.onComplete(result);
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
          // Only logged; the listener is not called for a disconnect.
          Log.e(TAG, "onInstallReferrerServiceDisconnected()");
        }
      });
    } catch (Exception e) {
      Log.e(TAG, "getInstallReferrer() failed", e);
      listener.onComplete("");
    }
  }

  /**
   * The flag is committed before the query, so a query that returns null or throws is never
   * repeated, and later calls get null.
   */
  public static JSONObject getMetaInstallReferrer() {
    // Only do this ONCE!
    if (!NoBackupStore.getBoolean(META_REFERRER_KEY, false)) {
      NoBackupStore.putBoolean(META_REFERRER_KEY, true);
      NoBackupStore.commit();
      return getMetaInstallReferrerInternal();
    }
    return null;
  }

  private static JSONObject getMetaInstallReferrerInternal() {
    Cursor cursor = null;
    try {
      // A null activity throws here and is caught below, giving null.
      final Context context = Globals.getActivity().getApplicationContext();

      String appId = getFacebookApplicationId(context);

      if (appId == null || appId.isEmpty()) {
        return null;
      }

      final PackageManager packageManager = context.getPackageManager();

      Uri providerUri;
      if (packageManager.resolveContentProvider(FB_REFERRER_PROVIDER, 0) != null) {
        providerUri = Uri.parse("content://" + FB_REFERRER_PROVIDER + '/' + appId);
      } else if (packageManager.resolveContentProvider(IG_REFERRER_PROVIDER, 0) != null) {
        providerUri = Uri.parse("content://" + IG_REFERRER_PROVIDER + '/' + appId);
      } else if (packageManager.resolveContentProvider(FB_LITE_REFERRER_PROVIDER, 0) != null) {
        providerUri = Uri.parse("content://" + FB_LITE_REFERRER_PROVIDER + '/' + appId);
      } else {
        if(Globals.IS_DEBUG_BUILD)
          Log.d(TAG, "No content provider found");
        return null;
      }

      String[] columns = {META_INSTALL_REFERRER_KEY, META_IS_CT_KEY, META_ACTUAL_TIMESTAMP_KEY};
      String where = null;
      String[] whereArgs = null;
      String orderBy = null;

      if(Globals.IS_DEBUG_BUILD)
        Log.d(TAG, "Querying " + providerUri);

      // The query has no selection or sort order, and only the first row of the result is read.
      cursor = context.getContentResolver().query(providerUri, columns, where, whereArgs, orderBy);
      if (cursor != null && cursor.moveToFirst()) {
        String referrer = cursor.getString(getColumnIndex(cursor, META_INSTALL_REFERRER_KEY));
        long actualTimestamp = cursor.getLong(getColumnIndex(cursor, META_ACTUAL_TIMESTAMP_KEY));
        int isCt = cursor.getInt(getColumnIndex(cursor, META_IS_CT_KEY));

        JSONObject result = new JSONObject();
        result.put(META_INSTALL_REFERRER_KEY, referrer);
        result.put(META_ACTUAL_TIMESTAMP_KEY, actualTimestamp);
        result.put(META_IS_CT_KEY, isCt);

        if(Globals.IS_DEBUG_BUILD)
          Log.d(TAG, "Result = " + result);
        return result;
      } else {
        if(Globals.IS_DEBUG_BUILD)
          Log.d(TAG, "No result!");
      }

      return null;
    } catch (Exception e) {
      if(Globals.IS_DEBUG_BUILD)
        Log.d(TAG, "Failed to get referrer: " + e.getMessage());
      return null;
    } finally {
      // Runs on every return path after the query, so the cursor is always released.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public static boolean hasQueriedReferrer() {
    return NoBackupStore.getBoolean(PLAY_REFERRER_KEY, false);
  }

  private static void handleLicenseResult(LicenseCheckListener listener, int responseCode, String signedData, String signature) {
    // Codes 4, 257 and -1 are retried while the budget lasts, and each retry goes through the
    // public checkLicense with a fresh CallbackAdapter. Any other code, or an exhausted budget,
    // ends the check.
    if ((responseCode == 4 || responseCode == 257 || responseCode == -1) && s_licenseRetryCount-- > 0) {
      checkLicense(listener);
    }
    else {
      // Marked done before notifying, so later checkLicense calls return early.
      NoBackupStore.putBoolean(LICENSE_CHECKED_KEY, true);
      NoBackupStore.commit();

      listener.onSuccess(
              responseCode,
              (signedData != null) ? signedData : "",
              (signature != null) ? signature : ""
      );
    }
  }

  /**
   * Maps codes 1, 2, 3 and -1 to fixed text. Every other value, including 0, yields "Unknown
   * error".
   */
  private static String parseResponseCode(int responseCode) {
    if (responseCode == 2) {
      return "Install Referrer API not supported by the installed Play Store app.";
    } else if (responseCode == 1) {
      return "Could not initiate connection to the Install Referrer service.";
    } else if (responseCode == 3) {
      return "Install Referrer is not available due to incorrect API usage.";
    } else if (responseCode == -1) {
      return "Play Store service is not connected now - potentially transient state.";
    } else {
      return "Unknown error";
    }
  }

  private static String stripPrefix(String self, String prefix) {
    if(self != null && self.startsWith(prefix)) {
      return self.substring(prefix.length());
    }
    return self;
  }

  /**
   * Exceptions from constructing or starting the checker are swallowed. In that case no result
   * arrives and LICENSE_CHECKED_KEY stays unset.
   */
  private static void checkLicense(android.content.Context context, LicenseCheckCallback listener) {
    try {
      LicenseChecker licenseChecker = new LicenseChecker(context, listener);
      licenseChecker.check();
    } catch (Exception e) {
      // Fail silently
    }
  }
}
