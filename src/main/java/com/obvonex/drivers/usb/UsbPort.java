package com.obvonex.drivers.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Bulk USB port. A receiver thread appends incoming bytes to a queue, and read takes exact-length
 * blocks from it within the timeout.
 */
public class UsbPort {

	// Appplication context
	private Context context = null;
	
	// Connection to USB service
	private UsbDeviceConnection connection = null;

	// Vendor ID of device to connect
	private int vendorID = 65535;

	// Product ID of device to connect
	private int productID = 65535;

	// Interface number to use
	private int interfaceNumber = -1;

	// Enabling state
	private boolean connected = false;
	
	// Connection lost state
	private boolean connectionLost = false;

	// USB In endpoint
	private UsbEndpoint epIn = null;
	
	// USB Out endpoint
	private UsbEndpoint epOut = null;

	// I/O operations timeout
	private int timeout = 0;

	// Synchronizations lock
	private Object lock = new Object();

	// Received data storage
	private List<Byte> data = new ArrayList<Byte>();
	
	// Writer buffer
	private byte[] writeBuffer = new byte[1024];

	// Reading thread
	private ReceiverThread receiverThread = null;
	
	// Asynchronous read mode
	private boolean enableAsyncReads = false;
	
	public UsbPort(Context context) {
		this.context = context;
		this.enableAsyncReads = false;
	}
	
	public void destroy() {
		close();
	}

	// Destructs USB driver
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	// Sets USB device settings in XML format
	public void setSettings(String xml) {
		DeviceSettings settings = new DeviceSettings();
		settings.fromXML(xml);
		try {
			// Parsing stops at the first missing or non-numeric value. For example, a bad Pid
			// keeps the new Vid but the previous Pid and Interface.
			vendorID = Integer.parseInt(settings.get("Vid"));
			productID = Integer.parseInt(settings.get("Pid"));
			interfaceNumber = Integer.parseInt(settings.get("Interface"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Retrieves USB In endpoint
	public int getEndpointIn() {
		// 255 when open has not found an IN endpoint.
		return (epIn == null) ? 255 : epIn.getAddress();
	}
	
	// Retrieves USB Out endpoint
	public int getEndpointOut() {
		return (epOut == null) ? 255 : epOut.getAddress();
	}

	// Opens this USB port
	public void open() {
		// Stays false on every early return; only a full successful open sets it true.
		connected = false;
		close();

		UsbDeviceConnector connector = new UsbDeviceConnector();
		connection = connector.getConnection(context, vendorID, productID);
		
		// Checks connection
		if (connection == null) {
			return;
		}
		
		UsbDevice device = connector.getDevice();
		
		// Checks device
		if (device == null) {
			return;
		}

		// Checks interface number
		if (interfaceNumber < 0 || interfaceNumber > device.getInterfaceCount() - 1) {
			return;
		}
		
		// Retrieve attached interface
		UsbInterface usbInterface = device.getInterface(interfaceNumber);

		// Claims interface
		if (connection.claimInterface(usbInterface, true) == false) {
			return;
		}

		// Enumerate all the endpoints
		for (int index = 0; index < usbInterface.getEndpointCount(); ++index) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(index);
			// Check for the input
			if (endpoint.getDirection() == 128) {
				epIn = endpoint;
			} else {
				epOut = endpoint;
			}
		}
		
		// Checks USB In and Out endpoints
		if ((epIn == null) || (epOut == null)) {
			return;
		}

		// Starts receiving thread
		receiverThread = new ReceiverThread();
		receiverThread.start();

		connected = true;
	}

	// Close this USB port
	public void close() {
		if (connection != null) {
			connection.close();
		}
		if (receiverThread != null) {
			receiverThread.cancel();
			try {
				receiverThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			receiverThread = null;
		}
		if (connection != null) {
			connection = null;
		}
		connected = false;
	}

	// Returns enabling state
	public boolean isEnabled() {
		return connected;
	}

	// Sets timeout on I/O operations
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	// Reads data from port
	public byte[] read(int expectedLength) {
		if (!isEnabled()) {
			return null;
		}
		
		if (expectedLength <= 0) {
			return null;
		}

		// The loop runs at least once, so a timeout of 0 still polls once. It returns exactly
		// expectedLength bytes or null, and a shorter partial block stays queued.
		long stopTime = SystemClock.elapsedRealtime() + this.timeout;
		while (SystemClock.elapsedRealtime() <= stopTime) {
			byte[] d = getData(expectedLength);
			if (d != null) {
				return d;
			}
			sleep(5);
		}
		return null;
	}

	// Writes data to port
	public int write(byte[] data) {
		if (!isEnabled()) {
			return -1;
		}

		int written = 0;
		while (written < data.length) {
			// Data is sent in chunks of at most 1024 bytes. For example, 2500 bytes go as 1024,
			// 1024 and 452 when each transfer is complete.
			int curLen = Math.min(data.length - written, writeBuffer.length);
			byte[] buffer = null;
			// The first chunk starts at offset 0, so it is sent straight from data. Later chunks
			// are copied into writeBuffer.
			if (written == 0) {
				buffer = data;
			} else {
				System.arraycopy(data, written, writeBuffer, 0, curLen);
				buffer = writeBuffer;
			}
			// A partial transfer advances written by the result, so the next chunk starts right
			// after the sent bytes.
			int result = connection.bulkTransfer(epOut, buffer, curLen, timeout);
			if (result > 0) {
				written += result;
			} else {
				// On failure the port reconnects and retries the same chunk. It returns 0 when
				// reconnecting gives up, even if earlier chunks were already sent.
				if (reconnect()) {
					continue;
				}
				return 0;
			}
		}
		return written;
	}

	// Thread sleep
	private void sleep(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
		}
	}

	// Attempts to reconnect to USB device for several seconds
	private boolean reconnect() {
		// Tries for about 10 seconds. Each attempt waits 1 second plus the time open takes, which
		// includes waiting for the permission answer.
		long stopTime = SystemClock.elapsedRealtime() + 10000;
		while (SystemClock.elapsedRealtime() <= stopTime) {
			close();
			sleep(1000);
			open();
			if (isEnabled()) {
				return true;
			}
		}
		return false;
	}

	// Provides USB control transfer
	public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int timeout) {
		if (!isEnabled()) {
			return -1;
		}

		// Always transfers the whole buffer length.
		return connection.controlTransfer(requestType, request, value, index, buffer, buffer.length, timeout);
	}

	// Reading thread class
	private class ReceiverThread extends Thread {
		private UsbRequest request;
		private volatile boolean canceled = false;

		public ReceiverThread() {
		}

		// Cancells this thread
		public void cancel() {
			canceled = true;
			if (request != null) {
				request.cancel();
			}
		}

		// Reading thread
		@Override
		public void run() {
			byte[] buffer = new byte[1024];

			// Polls received data
			try {
				while (!canceled) {
					// Synchronous data read
					if (!enableAsyncReads) {
						// The 100 ms timeout makes the loop check the cancel flag at least that
						// often.
						int readBytes = connection.bulkTransfer(epIn, buffer, buffer.length, 100);
						if (readBytes > 0) {
							byte[] d = new byte[readBytes];
							System.arraycopy(buffer, 0, d, 0, readBytes);
							addData(d);
						}
						continue;
					}	
					
					// Asynchronous data read
					request = new UsbRequest();
					try {
						request.initialize(connection, epIn);
						ByteBuffer inBuffer = ByteBuffer.wrap(buffer);
						if (!request.queue(inBuffer, buffer.length)) {
							throw new IOException("Error queueing request");
						}
						UsbRequest response = connection.requestWait();
						if (response == null) {
							throw new IOException("Null response");
						}
						// After requestWait, the buffer position is the number of bytes received.
						int readBytes = inBuffer.position();
						if (readBytes > 0) {
							byte[] d = new byte[readBytes];
							System.arraycopy(buffer, 0, d, 0, readBytes);
							addData(d);
						}
					} finally {
						request.close();
					}
				}
			} catch (Throwable e) {
				// Any error ends the thread. open and close do not reset this flag.
				connectionLost = true;
				Log.d("DTO9_USB", "USB connection lost", e);
			}
		}
	}

	// Returns if the connection has been lost
	public boolean isConnectionLost() {
		return connectionLost;
	}	
	
	// Stores received data
	private void addData(byte[] newData) {
		synchronized (lock) {
			for (byte b: newData) {
				data.add(b);
			}
		}
	}

	// Returns data which has been read
	private byte[] getData(int len) {
		synchronized (lock) {
			// All or nothing: with 3 bytes queued and len 5 it returns null and keeps the 3 bytes.
			if (data.size() >= len) {
				byte[] nd = new byte[len];
				for (int i = 0; i < len; ++i) {
					byte b = data.remove(0);
					nd[i] = b;
				}
				return nd;
			} else {
				return null;
			}
		}
	}

	// Clears data which has been read
	private void clearData() {
		synchronized (lock) {
			data.clear();
		}
	}

}
