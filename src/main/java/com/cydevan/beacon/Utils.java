/*
 * Inspects how and where the app is installed. getInstallSource reports the installer package
 * name, or an empty string when it is unknown. useGooglePlayProvider decides from that name first
 * and from the device manufacturer second. isPackageInstalled checks for another package by name.
 */
package com.cydevan.beacon;

import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class Utils {
	private static final String TAG = "Utils";

	public static String getInstallSource() {
		try {
			String packageName = Globals.getActivity().getPackageName();
			PackageManager packageManager = Globals.getActivity().getPackageManager();
			String installer = null;

			// API 30 and above use getInstallSourceInfo; older levels use getInstallerPackageName.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				InstallSourceInfo info = packageManager.getInstallSourceInfo(packageName);
				if (info != null) {
					installer = info.getInstallingPackageName();
				}
			} else {
				installer = packageManager.getInstallerPackageName(packageName);
			}

			return installer != null ? installer : "";
		} catch (Exception e) {
			Log.d(TAG, "getInstallSource failed with runtime exception " + e);
			return "";
		}
	}

	public static boolean useGooglePlayProvider() {
		// An empty source, from an unknown installer or a failure, falls through to the
		// manufacturer check.
		switch(getInstallSource()) {
		case "com.amazon.venezia":
			if (Globals.IS_DEBUG_BUILD) {
				Log.d(TAG, "useGooglePlayProvider: Matched install from Amazon App Store");
			}
			return false;
		case "com.android.vending":
			if (Globals.IS_DEBUG_BUILD) {
				Log.d(TAG, "useGooglePlayProvider: Matched install from Google Play Store");
			}
			return true;
		}

		// The ROOT locale keeps uppercasing independent of the device language, so "Amazon"
		// becomes "AMAZON" under every locale.
		switch (Build.MANUFACTURER.toUpperCase(Locale.ROOT)) {
		case "AMAZON":
			if (Globals.IS_DEBUG_BUILD) {
				Log.d(TAG, "useGooglePlayProvider: Matched Amazon device");
			}
			return false;
		case "MICROSOFT":
			if (Globals.IS_DEBUG_BUILD)
			{
				Log.d(TAG, "useGooglePlayProvider: Matched Microsoft " + (Build.MODEL.equalsIgnoreCase("Subsystem for Android") ? "WsA VM" : "physical device"));
			}
			// Returns false only when the model equals "Subsystem for Android", ignoring case;
			// other devices from this maker return true.
			return !Build.MODEL.equalsIgnoreCase("Subsystem for Android");
		default:
			if (Globals.IS_DEBUG_BUILD) {
				Log.d(TAG, "useGooglePlayProvider: Did not match known stores or brands, fallback to \"true\"");
			}
			return true;
		}
	}

	public static boolean isPackageInstalled(String packageName) {
		try {
			PackageManager packageManager = Globals.getActivity().getPackageManager();
			// getPackageInfo throws NameNotFoundException for an absent package, which the catch
			// turns into false.
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return info != null;
		} catch (Exception ignore) {
			return false;
		}
	}
}
