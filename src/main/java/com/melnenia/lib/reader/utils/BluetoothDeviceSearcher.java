package com.melnenia.lib.reader.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds pin pads by Bluetooth discovery: between start and stop, every device in range whose name
 * begins with the name prefix (any case) is collected, and the listener hears of each change to
 * the list. Discovery is restarted when it runs out, until stop.
 */
public class BluetoothDeviceSearcher {

    public interface BluetoothDeviceSearcherIntf {
        // Called on the main thread whenever getDevices has changed
        void update();
    }

    private static BluetoothDeviceSearcher instance;

    protected Context context;
    protected BluetoothDeviceSearcherIntf intf;
    protected final List<BluetoothDevice> devices = new ArrayList<>();
    private String namePrefix = "";
    // The context the receiver is registered with, null while stopped
    private Context receiverContext;

    public static synchronized BluetoothDeviceSearcher getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceSearcher();
        }
        return instance;
    }

    protected BluetoothDeviceSearcher() {
    }

    /**
     * An empty prefix accepts every named device.
     */
    public void updateNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix == null ? "" : namePrefix;
    }

    /**
     * Later updates go to the new listener; a running search goes on.
     */
    public void updateContextAndIntf(Context context, BluetoothDeviceSearcherIntf intf) {
        this.context = context;
        this.intf = intf;
    }

    /**
     * Starts a new search with an empty list. A search already running is restarted.
     */
    public void start() {
        stop();
        synchronized (devices) {
            devices.clear();
        }
        notifyUpdate();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        receiverContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        receiverContext.registerReceiver(receiver, filter);
        adapter.startDiscovery();
    }

    /**
     * Ends the search; the devices found so far stay in getDevices.
     */
    public void stop() {
        if (receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered any more
            }
            receiverContext = null;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        }
    }

    /**
     * A copy of the devices found, in the order they were found; list positions are what
     * selectDevice takes.
     */
    public List<BluetoothDevice> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices);
        }
    }

    protected boolean isSearching() {
        return receiverContext != null;
    }

    protected boolean matchesPrefix(BluetoothDevice device) {
        String name = device.getName();
        return name != null && name.toLowerCase(Locale.US).startsWith(namePrefix.toLowerCase(Locale.US));
    }

    /**
     * Adds a matching device once, by address; true when the list changed.
     */
    protected boolean addDevice(BluetoothDevice device) {
        if (device == null || !matchesPrefix(device)) {
            return false;
        }
        synchronized (devices) {
            for (BluetoothDevice known : devices) {
                if (known.getAddress().equalsIgnoreCase(device.getAddress())) {
                    return false;
                }
            }
            devices.add(device);
        }
        return true;
    }

    protected void notifyUpdate() {
        if (intf != null) {
            intf.update();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (addDevice(device)) {
                    notifyUpdate();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && isSearching()) {
                // Discovery ends by itself after about twelve seconds; the user may still be
                // switching the pin pad on.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.startDiscovery();
                }
            }
        }
    };
}
