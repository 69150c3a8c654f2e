/*
 * Collects device, app and advertising identifiers for the current activity and returns them as
 * JSON text or through AsyncIdsListener callbacks. The public fetch methods run the blocking
 * lookups on the caller's thread: the advertising id by reflection on AdvertisingIdClient, the App
 * Set id through Tasks.await, and the WebView user agent. getAsyncIdentifiers and getAdvertisingId
 * instead start a new thread with an AsyncIdsTask or RunnableAdapter built from the listener.
 * Helpers such as getAndroidId, getNetworkType and getInstallTime turn failures into null or 0,
 * and install-referrer calls are delegated to Attribution.
 */
package com.cydevan.beacon;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONObject;

import unnamed.NotificationManagerWrapper;
import unnamed.NotificationSettings;

public class DeviceInfo {
  /**
   * When called from the compute methods, no string argument is null; missing values arrive as "".
   */
  public interface AsyncIdsListener {
    void onComplete(String advertisingId, boolean trackingEnabled, String userAgent, String appSetId);
  }

  public interface InstallReferrerListener {
    void onComplete(String referrer);
  }

  private static final String TAG = "DeviceInfo";

  /**
   * Blocks the calling thread. On the main thread, Tasks.await throws, which getAppSetId turns
   * into an empty appSetId.
   */
  public static void fetchAsyncIdentifiers(boolean force, AsyncIdsListener listener) {
    computeAsyncIdentifiers(force, listener);
  }

  public static boolean areRemoteNotificationsEnabled() {
    Activity activity = Globals.getActivity();
    NotificationManagerWrapper notificationManager = new NotificationManagerWrapper(activity);
    return NotificationSettings.areEnabled(notificationManager.manager);
  }

  public static void fetchAdvertisingIdentifiers(AsyncIdsListener listener) {
    computeAdvertisingIdentifiers(listener);
  }

  public static void getAdvertisingId(AsyncIdsListener listener) {
    // Each call starts a new thread.
    new Thread(new RunnableAdapter(listener, 10)).start();
  }

  /**
   * Tries the Play Services advertising id first, then the "advertising_id" secure setting, and
   * returns null only when both attempts throw.
   */
  private static String getAdvertisingIdentifier() {
    String advId = "";
    try {
      advId = (String) invokeAdInfoMethod("getId");
    } catch (Exception e) {
      Log.w(TAG, "Failed to get GAID: " + e.getMessage());
      try {
        // Fallback: advertising id from the secure settings
        ContentResolver cr = Globals.getActivity().getContentResolver();
        advId = Secure.getString(cr, "advertising_id");
      } catch (Exception f) {
        Log.w(TAG, "Failed to get AAID: " + f.getMessage());
        advId = null;
      }
    }
    return advId;
  }

  /**
   * Returns the inverse of the limit-tracking flag. The secure-setting fallback treats a missing
   * value as 0, meaning enabled, so limit_ad_tracking = 1 gives false, and a failure of both
   * lookups gives true.
   */
  private static boolean getAdvertisingTrackingEnabled() {
    try {
      return !((boolean) invokeAdInfoMethod("isLimitAdTrackingEnabled"));
    } catch (Exception e) {
      try {
        ContentResolver cr = Globals.getActivity().getContentResolver();
        int limitTracking = Secure.getInt(cr, "limit_ad_tracking", 0);
        return limitTracking == 0;
      } catch (Exception f) {
        return true;
      }
    }
  }

  private static String getAndroidId() {
    String androidId;
    try {
      androidId = Secure.getString(Globals.getActivity().getContentResolver(), "android_id");
    } catch (Exception e) {
      androidId = null;
    }
    return androidId;
  }

  private static String getAppSetId() {
    Activity activity = Globals.getActivity();
    try {
      return Tasks.await(AppSet.getClient(activity).getAppSetIdInfo()).getId();
    } catch(Exception e) {
      Log.e(TAG, "Failed to get appSetId", e);
      return null;
    }
  }

  public static void getAsyncIdentifiers(boolean force, AsyncIdsListener listener) {
    new Thread(new AsyncIdsTask(force, listener, 0)).start();
  }

  private static String getCarrierName() {
    String carrierName;
    // getSystemService is outside any try, so a null activity throws here and
    // getPlatformIdentifiers then returns "{}".
    TelephonyManager service = (TelephonyManager) Globals.getActivity().getSystemService("phone");
    if (service != null) {
      carrierName = service.getNetworkOperatorName();
    } else {
      carrierName = null;
    }
    return carrierName;
  }

  public static String getDataPath() {
    String path = Globals.getActivity().getFilesDir().getAbsolutePath();
    if (path == null) {
      path = "";
    }
    return path;
  }

  /**
   * From API 30 this is the current window's bounds; before that it is the full real size of the
   * display.
   */
  private static int getDisplayHeight() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      return Globals.getActivity().getWindowManager().getCurrentWindowMetrics().getBounds().height();
    }

    Display display = Globals.getActivity().getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getRealSize(size);
    return size.y;
  }

  private static int getDisplayWidth() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      return Globals.getActivity().getWindowManager().getCurrentWindowMetrics().getBounds().width();
    }

    Display display = Globals.getActivity().getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getRealSize(size);
    return size.x;
  }

  public static void getInstallReferrer(InstallReferrerListener listener) {
    Objects.requireNonNull(listener);
    Attribution.getInstallReferrer(new CallbackAdapter(listener, 11));
  }

  /**
   * firstInstallTime is in milliseconds and is divided down to seconds, so 5,500 ms gives 5. An
   * unknown package gives 0 silently, and other runtime failures are logged and also give 0.
   */
  private static long getInstallTime() {
    try {
      PackageInfo pInfo = Globals.getActivity().getPackageManager().getPackageInfo(packageName(), 0);
      return pInfo.firstInstallTime / 1000;
    } catch (PackageManager.NameNotFoundException e) {
    } catch (RuntimeException e) {
      Log.e(TAG, "getUpdateTime failed", e);
    }
    return 0;
  }

  /**
   * Returns "" when the provider was already queried or nothing was found.
   */
  public static String getMetaInstallReferrer() {
    JSONObject result = Attribution.getMetaInstallReferrer();
    if(result != null) {
      return result.toString();
    }
    return "";
  }

  /**
   * WIFI, WIMAX and ETHERNET map to "wifi", and MOBILE and BLUETOOTH map to "cellular". Other
   * types, or no active network (its null info throws and is caught), give null.
   */
  private static String getNetworkType() {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager)Globals.getActivity().getSystemService("connectivity");
      int networkType = connectivityManager.getActiveNetworkInfo().getType();
      if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_WIMAX || networkType == ConnectivityManager.TYPE_ETHERNET) {
        return "wifi";
      } else if (networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_BLUETOOTH) {
        return "cellular";
      }
    } catch (Exception e) {}
    return null;
  }

  private static int getPPI() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      return Globals.getActivity().getResources().getDisplayMetrics().densityDpi;
    }

    DisplayMetrics metrics = new DisplayMetrics();
    Globals.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.densityDpi;
  }

  /**
   * org.json drops a key whose value is null, so a missing android id, carrier or network type
   * leaves that key out. Any exception, including one from isDemoMode or getCarrierName, makes the
   * whole result "{}".
   */
  public static String getPlatformIdentifiers() {
    try {
      JSONObject platformIdentifiers = new JSONObject();
      platformIdentifiers.put("androidId", getAndroidId());
      platformIdentifiers.put("buildId", "Build/" + Build.DEVICE);
      platformIdentifiers.put("installSource", Utils.getInstallSource());
      platformIdentifiers.put("bundleId", Globals.getActivity().getApplicationContext().getPackageName());
      platformIdentifiers.put("carrierName", getCarrierName());
      platformIdentifiers.put("networkType", getNetworkType());
      platformIdentifiers.put("installationTime", getInstallTime());
      platformIdentifiers.put("lastUpdatedTime", getUpdateTime());
      platformIdentifiers.put("displayWidth", getDisplayWidth());
      platformIdentifiers.put("displayHeight", getDisplayHeight());
      platformIdentifiers.put("displayPPI", getPPI());
      platformIdentifiers.put("locale", Localization.deviceLocale());
      platformIdentifiers.put("osName", "Android");
      platformIdentifiers.put("osVersion", Build.VERSION.RELEASE);
      platformIdentifiers.put("deviceModel", Build.MODEL);
      platformIdentifiers.put("deviceManufacturer", Build.MANUFACTURER);
      platformIdentifiers.put("isChromeOS", isChromeOS());
      platformIdentifiers.put("isDemoMode", isDemoMode());
      return platformIdentifiers.toString();
    } catch (Exception e) {
      return "{}";
    }
  }

  private static long getUpdateTime() {
    try {
      PackageInfo pInfo = Globals.getActivity().getPackageManager().getPackageInfo(packageName(), 0);
      return pInfo.lastUpdateTime / 1000;
    } catch (PackageManager.NameNotFoundException e) {
    } catch (RuntimeException e) {
      Log.e(TAG, "getUpdateTime failed", e);
    }
    return 0L;
  }

  /**
   * getAdvertisingIdInfo is static, hence the null receiver, and the named no-argument method is
   * then called on its result. Exceptions thrown by either call arrive wrapped in
   * InvocationTargetException.
   */
  private static Object invokeAdInfoMethod(String methodName) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    Method getInfo = AdvertisingIdClient.class.getMethod("getAdvertisingIdInfo", new Class[]{Context.class});
    Object adInfo = getInfo.invoke(null, new Object[]{Globals.getActivity()});
    return adInfo.getClass().getMethod(methodName).invoke(adInfo);
  }

  private static boolean isChromeOS() {
    try {
      PackageManager packageManager = Globals.getActivity().getPackageManager();
      return packageManager.hasSystemFeature("org.chromium.arc");
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Not guarded, so a failure here propagates to the caller.
   */
  private static boolean isDemoMode() {
    ContentResolver resolver = Globals.getActivity().getContentResolver();
    return Settings.Global.getInt(resolver, "device_demo_mode", 0) == 1;
  }

  /**
   * userAgent and appSetId are always "" on this path.
   */
  private static void computeAdvertisingIdentifiers(AsyncIdsListener listener) {
    String advertisingId = getAdvertisingIdentifier();
    listener.onComplete(
          (advertisingId != null) ? advertisingId : "",
          getAdvertisingTrackingEnabled(),
          "",
          "");
  }

  private static void computeAsyncIdentifiers(boolean force, AsyncIdsListener listener) {
    String advertisingId = "";
    boolean trackingEnabled = false;

    // Without force, the advertising lookups are skipped and "" with tracking false is reported,
    // while the App Set id and user agent are still fetched.
    if(force) {
      advertisingId = getAdvertisingIdentifier();
      trackingEnabled = getAdvertisingTrackingEnabled();
    }

    String appSetId = getAppSetId();

    String userAgent;
    try {
      userAgent = WebSettings.getDefaultUserAgent(Globals.getActivity().getApplicationContext());
    } catch(Exception e) {
      Log.w(TAG, "Unable to get user agent", e);
      userAgent = null;
    }

    listener.onComplete(
      (advertisingId != null) ? advertisingId : "",
      trackingEnabled,
      (userAgent != null) ? userAgent : "",
      (appSetId != null) ? appSetId : ""
    );
  }

  private static String packageName() {
    return Globals.getActivity().getPackageName();
  }

  /**
   * Stays true until Attribution records a finished referrer-service attempt.
   */
  public static boolean shouldQueryInstallReferrer() {
    return !Attribution.hasQueriedReferrer();
  }
}
