/*
 * Reports what kind of Bluetooth audio device is connected and whether audio output is being
 * captured by a remote submix, both as static queries over a Context stored by SetContext.
 * SetContext must run before either query, since both read sm_context to get system services. The
 * first Bluetooth query registers a headset-profile listener once, and the proxy arrives later
 * through that listener. Each later query syncs a cached device list against the proxy's connected
 * devices before classifying those devices.
 */
package com.cydevan.audioanalytics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class AudioAnalyticsHelper
{
    /**
     * Guards the one-time listener registration; it is set before the adapter check, so a device
     * without Bluetooth does not try to register again on later calls.
     */
    private static boolean sm_addedBluetoothServiceListener = false;
    /**
     * Connected headset devices, newest first; the list stays empty until the proxy connects.
     */
    @Nullable
    private static ArrayList<BluetoothDevice> sm_bluetoothDevices;
    @Nullable
    private static BluetoothHeadset sm_bluetoothHeadset;
    @Nullable
    private static Context sm_context;

    public static int GetConnectedAudioBluetoothDeviceType()
    {
        if (!sm_addedBluetoothServiceListener)
        {
            sm_addedBluetoothServiceListener = true;
            sm_bluetoothDevices = new ArrayList<BluetoothDevice>();

            BluetoothAdapter bluetoothAdapter = ((BluetoothManager)sm_context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener()
            {
                public void onServiceConnected(int profile, BluetoothProfile proxy)
                {
                    if (profile == BluetoothProfile.HEADSET)
                    {
                        sm_bluetoothHeadset = (BluetoothHeadset)proxy;
                    }
                }

                public void onServiceDisconnected(int profile)
                {
                    if (profile == BluetoothProfile.HEADSET)
                    {
                        sm_bluetoothHeadset = null;
                    }
                }
            };
            // A device without Bluetooth has no adapter and so no headset.
            if (bluetoothAdapter != null)
            {
                bluetoothAdapter.getProfileProxy(sm_context, serviceListener, BluetoothProfile.HEADSET);
            }
        }

        // Until onServiceConnected has run, this block is skipped and the empty list below yields
        // 0.
        if (sm_bluetoothHeadset != null)
        {
            List<BluetoothDevice> devices = sm_bluetoothHeadset.getConnectedDevices();
            for (BluetoothDevice device : devices)
            {
                if (!sm_bluetoothDevices.contains(device))
                {
                    // Inserting at the front puts newly seen devices ahead of older ones, so the
                    // classification loop below checks them first.
                    sm_bluetoothDevices.add(0, device);
                }
            }
            for (int i = 0; i < sm_bluetoothDevices.size(); ++i)
            {
                if (!devices.contains(sm_bluetoothDevices.get(i)))
                {
                    // Stepping i back after a removal revisits the slot the next element shifted
                    // into; with cached [A, B, C] and connected [A, C], removing B at index 1
                    // makes i 0, then 1 again, which now holds C.
                    sm_bluetoothDevices.remove(i);
                    i--;
                }
            }
        }

        boolean audio = false;
        boolean headphones = false;
        for (int i = 0; i < sm_bluetoothDevices.size(); i++)
        {
            BluetoothDevice device = sm_bluetoothDevices.get(i);

            // Device category
            switch (device.getBluetoothClass().getDeviceClass())
            {
                case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
                {
                    audio = true;
                    headphones = false;
                    // A break only leaves the switch, so setting i to the size ends the for loop
                    // at the first loudspeaker or headset found; devices of other classes are
                    // passed over.
                    i = sm_bluetoothDevices.size();
                    break;
                }

                case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                {
                    audio = false;
                    headphones = true;
                    i = sm_bluetoothDevices.size();
                    break;
                }
            }
        }
        // The result is 1 for a wearable headset, 2 for a loudspeaker, and 0 for neither or for no
        // devices at all.
        if (headphones)
        {
            return 1;
        }
        else if (audio)
        {
            return 2;
        }
        return 0;
    }

    public static boolean IsScreenCasting()
    {
        AudioManager audioManager = (AudioManager)sm_context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
        {
            return false;
        }
        // An output counts as casting when its type is remote submix or its product name contains
        // "remote-submix"; the first match returns true.
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (int index = 0; index < audioDevices.length; index++)
        {
            if (audioDevices[index].getType() == AudioDeviceInfo.TYPE_REMOTE_SUBMIX)
            {
                return true;
            }
            if (audioDevices[index].getProductName().toString().contains("remote-submix"))
            {
                return true;
            }
        }
        return false;
    }

    public static void SetContext(@NonNull final Context context)
    {
        sm_context = context;
    }
}
