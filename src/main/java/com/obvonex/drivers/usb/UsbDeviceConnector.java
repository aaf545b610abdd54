/*
 * Looks up a USB device by vendor and product ID and reports its device path or permission, or
 * asks for permission and opens a connection. getConnection registers a one-shot receiver, starts
 * a thread that sends the permission request, then blocks on lock until the receiver sets
 * permissionAnswered. The receiver stores device and connection in shared fields, which
 * getConnection returns and getDevice exposes.
 */
package com.obvonex.drivers.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

public class UsbDeviceConnector {

	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	private final Object lock = new Object();

	private UsbDeviceConnection connection = null;
	private UsbDevice device = null;
	private boolean permissionAnswered;

	/**
	 * Returns the device name of the first device matching both IDs, or an empty string when none
	 * matches or the lookup throws.
	 */
	static String getFilePath(Context context, int vendorID, int productID) {
		try {
			UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
			for (UsbDevice d : usbManager.getDeviceList().values()) {
				if (d.getVendorId() == vendorID && d.getProductId() == productID) {
					return d.getDeviceName();
				}
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only the first matching device is checked; no match or an exception gives false.
	 */
	static boolean hasPermission(Context context, int vendorID, int productID) {
		try {
			UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
			for (UsbDevice d : usbManager.getDeviceList().values()) {
				if (d.getVendorId() == vendorID && d.getProductId() == productID) {
					return usbManager.hasPermission(d);
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Gives -1 when no connection was opened, for example when permission was refused or no device
	 * matches.
	 */
	int getFD(Context context, int vendorID, int productID) {
		UsbDeviceConnection conn = getConnection(context, vendorID, productID);
		if(conn == null) {
			return -1;
		}else {
			return conn.getFileDescriptor();
		}
	}

	UsbDeviceConnection getConnection(final Context context, int vendorID, int productID) {
		// Cleared first so a connection left from an earlier call is never returned; with no
		// matching device the method returns null without waiting.
		connection = null;
		permissionAnswered = false;
		final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		for (final UsbDevice d : manager.getDeviceList().values()) {
			if (d.getVendorId() == vendorID && d.getProductId() == productID) {
				IntentFilter ifilter = new IntentFilter(ACTION_USB_PERMISSION);
				context.registerReceiver(mUsbReceiver, ifilter);
				Thread permissionThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The delay lets the caller reach lock.wait before the request is
							// sent; an answer that comes sooner is kept in permissionAnswered.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
						manager.requestPermission(d, permissionIntent);
					}
				});
				permissionThread.start();
				synchronized (lock) {
					try {
						// The loop guards against spurious wakeups; an interrupt ends the wait
						// early and the current connection, possibly null, is returned.
						while (!permissionAnswered) {
							lock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		return connection;
	}

	UsbDevice getDevice() {
		return device;
	}

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				try {
					// The device is stored even when permission is refused, so getDevice may
					// return a device while the connection is null.
					device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (device != null) {
							UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
							connection = usbManager.openDevice(device);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					connection = null;
				}
				// Reached on grant, refusal or error alike, so the waiting caller resumes after
				// any permission broadcast.
				synchronized (lock) {
					permissionAnswered = true;
					lock.notify();
				}
				// The receiver removes itself, so each getConnection call registers it again.
				context.unregisterReceiver(mUsbReceiver);
			}
		}
	};

}
