package com.melnenia.lib.reader.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The RP750x reader connects only to a pin pad paired in the phone's Bluetooth settings (it needs
 * pairing), so its "search" lists the paired devices instead of discovering new ones. The list is
 * read again whenever a pairing is made or removed while the search runs.
 */
public class RP750xDeviceSearcher extends BluetoothDeviceSearcher {

    private static RP750xDeviceSearcher instance;

    // The context the bond receiver is registered with, null while stopped
    private Context receiverContext;

    public static synchronized RP750xDeviceSearcher getInstance() {
        if (instance == null) {
            instance = new RP750xDeviceSearcher();
        }
        return instance;
    }

    private RP750xDeviceSearcher() {
    }

    @Override
    public void start() {
        stop();
        if (context != null) {
            receiverContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            receiverContext.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }
        loadBondedDevices();
    }

    @Override
    public void stop() {
        if (receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(bondReceiver);
            } catch (IllegalArgumentException e) {
                // not registered any more
            }
            receiverContext = null;
        }
    }

    private void loadBondedDevices() {
        synchronized (devices) {
            devices.clear();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addDevice(device);
            }
        }
        notifyUpdate();
    }

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            // Pairing in progress changes nothing yet; a finished or removed pairing changes the list.
            if (state == BluetoothDevice.BOND_BONDED || state == BluetoothDevice.BOND_NONE) {
                loadBondedDevices();
            }
        }
    };
}
