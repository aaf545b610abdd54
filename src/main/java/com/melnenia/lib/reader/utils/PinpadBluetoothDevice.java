package com.melnenia.lib.reader.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.logic.Preferences;

/**
 * A pin pad as the readers connect to it: its Bluetooth address and name. The device last
 * connected is kept per terminal type, so the next payment connects to it without a search.
 */
public class PinpadBluetoothDevice {
    private static final String PREF_KEY_DEVICE = "com.melnenia.lib.settings.pinpad_device_";

    public String mac;
    public String name;

    public PinpadBluetoothDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public PinpadBluetoothDevice(BluetoothDevice device) {
        this(device.getAddress(), device.getName());
    }

    /**
     * Remembers this device as the one linked to the terminal type, replacing the previous one.
     */
    public void save(Context context, TerminalType terminalType) {
        Preferences.instance(context).setParamObjPref(PREF_KEY_DEVICE + terminalType.name(), this);
    }

    /**
     * The device linked to the terminal type, or null when none is linked.
     */
    public static PinpadBluetoothDevice getDevice(Context context, TerminalType terminalType) {
        PinpadBluetoothDevice device = (PinpadBluetoothDevice) Preferences.instance(context)
                .getParamObjPref(PREF_KEY_DEVICE + terminalType.name(), PinpadBluetoothDevice.class);
        // A stored entry without an address cannot be connected to.
        if (device == null || TextUtils.isEmpty(device.mac)) {
            return null;
        }
        return device;
    }

    /**
     * Forgets the device linked to the terminal type.
     */
    public static void clear(Context context, TerminalType terminalType) {
        Preferences.instance(context).setParamObjPref(PREF_KEY_DEVICE + terminalType.name(), null);
    }
}
