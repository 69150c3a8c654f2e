/*
 * Robolectric tests of AudioAnalyticsHelper's Bluetooth headset classification and its
 * screen-casting check. Each test resets the helper's static proxy state, starts the example host
 * activity and hands it to SetContext. It then changes shadowed Bluetooth and audio state between
 * calls to show how the results follow it.
 */
package com.cydevan.audioanalytics;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.cydevan.example.HostExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioAnalyticsHelperTest {
	/**
	 * Creates a remote device at the address with the given class; the int BluetoothClass
	 * constructor is reached through reflection.
	 */
	private static BluetoothDevice device(BluetoothAdapter adapter, String address, int deviceClass) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, deviceClass)));
		return device;
	}

	@Before
	public void setUp() {
		// The proxy is requested once per process; each test starts before that request.
		ReflectionHelpers.setStaticField(AudioAnalyticsHelper.class, "sm_addedBluetoothServiceListener", false);
		// Drops any headset proxy kept from an earlier test so each test sees only its own.
		ReflectionHelpers.setStaticField(AudioAnalyticsHelper.class, "sm_bluetoothHeadset", null);
	}

	@Test
	public void deviceWithoutBluetoothHasNoHeadset() {
		// Without Bluetooth support the helper reports type 0.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		AudioAnalyticsHelper.SetContext(HostExample.start().get());
		assertEquals(0, AudioAnalyticsHelper.GetConnectedAudioBluetoothDeviceType());
	}

	@Test
	public void classifiesTheNewestHeadsetAndDetectsCasting() {
		Activity activity = HostExample.start().get();
		AudioAnalyticsHelper.SetContext(activity);
		BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		// The shadow adapter hands this headset to the helper when it requests the headset profile
		// proxy.
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);

		// With the proxy but no connected device the type is still 0.
		assertEquals(0, AudioAnalyticsHelper.GetConnectedAudioBluetoothDeviceType());
		shadowOf(headset).addConnectedDevice(device(adapter, "00:11:22:33:44:01", BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER));
		assertEquals(2, AudioAnalyticsHelper.GetConnectedAudioBluetoothDeviceType());
		shadowOf(headset).addConnectedDevice(device(adapter, "00:11:22:33:44:02", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET));
		// The wearable headset was added last and changes the answer from 2 to 1, so the newest
		// connected device decides.
		assertEquals(1, AudioAnalyticsHelper.GetConnectedAudioBluetoothDeviceType());

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertFalse(AudioAnalyticsHelper.IsScreenCasting());
		// A remote submix output device is what turns casting on.
		shadowOf(audio).setOutputDevices(Collections.singletonList(
				AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_REMOTE_SUBMIX).build()));
		assertTrue(AudioAnalyticsHelper.IsScreenCasting());
	}
}
