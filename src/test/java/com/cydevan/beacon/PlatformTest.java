/*
 * Exercises the small platform helpers against the host example: NativeDialog's button callback,
 * Browser's view intent, NoBackupStore's persistence and failed commit, and the install-source and
 * store-provider checks in Utils. Each test starts the host first because these helpers work
 * through its activity. Dialog results are delivered on the main looper, so the looper is idled
 * after each show, click and dismissal.
 */
package com.cydevan.beacon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cydevan.example.HostExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nativeDialogReportsThePressedButtonOrMinusOne() {
		HostExample.start();
		ArrayList<Integer> results = new ArrayList<>();
		// With two labels, the second one goes on the neutral button, and clicking it reports
		// index 1.
		NativeDialog.showDialog("T", "M", new String[]{"Yes", "No"}, results::add);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();

		NativeDialog.showDialog("T", "M", new String[]{"Ok"}, results::add);
		idle();
		// Dismissing the dialog without pressing a button reports -1.
		ShadowAlertDialog.getLatestDialog().dismiss();
		idle();
		assertEquals("[1, -1]", results.toString());
	}

	@Test
	public void browserStartsAViewOfTheUrl() {
		Activity activity = HostExample.start().get();
		Browser.open("https://example.com/x");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/x", intent.getDataString());
		assertEquals(2, intent.getIntExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 0));
	}

	@Test
	public void noBackupStoreSurvivesAReloadAndReportsAFailedCommit() throws Exception {
		Activity activity = HostExample.start().get();
		NoBackupStore.putString("s", "v");
		NoBackupStore.putBoolean("b", true);
		assertTrue(NoBackupStore.commit());
		// Setting s_state to null drops the copy held in memory, so the reads below must load the
		// values again from the file.
		ReflectionHelpers.setStaticField(NoBackupStore.class, "s_state", null);
		assertEquals("v", NoBackupStore.getString("s", "x"));
		assertTrue(NoBackupStore.getBoolean("b", false));
		assertEquals("x", NoBackupStore.getString("missing", "x"));

		// A directory in the way of the state file makes the rename fail; memory keeps the change.
		File stateFile = new File(activity.getNoBackupFilesDir(), "beacon/state.json");
		// Deleting the file and creating a directory at its path leaves a directory where the
		// commit wants to write the file.
		assertTrue(stateFile.delete() && stateFile.mkdir());
		NoBackupStore.putString("s", "w");
		assertFalse(NoBackupStore.commit());
		// The commit failed, yet the value held in memory is already "w".
		assertEquals("w", NoBackupStore.getString("s", "x"));
	}

	@Test
	public void storeDetectionFollowsInstallerThenMaker() {
		Activity activity = HostExample.start().get();
		String self = activity.getPackageName();
		// With no installer recorded, the install source is the empty string.
		assertEquals("", Utils.getInstallSource());
		assertTrue(Utils.isPackageInstalled(self));
		assertFalse(Utils.isPackageInstalled("com.example.unknown"));

		shadowOf(activity.getPackageManager()).setInstallSourceInfo(self, "com.amazon.venezia", "com.amazon.venezia");
		assertEquals("com.amazon.venezia", Utils.getInstallSource());
		// An app installed from com.amazon.venezia does not use the Google Play provider.
		assertFalse(Utils.useGooglePlayProvider());
		shadowOf(activity.getPackageManager()).setInstallSourceInfo(self, "com.android.vending", "com.android.vending");
		// With the Play installer, an Amazon maker still gives true, so the installer is checked
		// before the maker.
		ShadowBuild.setManufacturer("Amazon");
		assertTrue(Utils.useGooglePlayProvider());

		shadowOf(activity.getPackageManager()).setInstallSourceInfo(self, null, null);
		// With no installer, an Amazon maker gives false.
		assertFalse(Utils.useGooglePlayProvider());
		ShadowBuild.setManufacturer("Microsoft");
		ShadowBuild.setModel("Subsystem for Android");
		// For a Microsoft maker, the model decides: "Subsystem for Android" gives false and
		// "Surface Duo" gives true.
		assertFalse(Utils.useGooglePlayProvider());
		ShadowBuild.setModel("Surface Duo");
		assertTrue(Utils.useGooglePlayProvider());
	}
}
