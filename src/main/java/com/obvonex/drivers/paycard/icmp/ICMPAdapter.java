package com.obvonex.drivers.paycard.icmp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ingenico.pclutilities.PclUtilities;
import com.ru.ingenico.pclservice.PCLServiceExtended;
import com.ru.ingenico.pclservice.Transaction;

import java.util.List;

/*
 * Class for interactions with ICMP service
 */
public class ICMPAdapter {

	// Application context
	private Context context = null;
	// Terminal connection state
	private boolean connected = false;
	// Communication with ICMP service
	private PclServiceConnection connection = null;
	// Ingenico receiver
	private TerminalConnectionReceiver terminalConnectedReceiver = null;
	// PCL service cllbacks
	private PclServiceCallback callback = null;
	// PCL service instance the callback is registered with
	private PCLServiceExtended callbackService = null;
	// PCL service utilities
	private PclUtilities pclUtils;

	// Constructs Ingenico driver
	public ICMPAdapter(Context context) {
		this.context = context;
		// The same pairing list file name is passed to the service in connect, so both use one
		// pairing list.
		pclUtils = new PclUtilities(this.context, this.context.getPackageName(), Consts.DEVICE_LIST_FILE);
	}

	// Destructs Ingenico driver
	protected void finalize() throws Throwable {
		super.finalize();
		destroy();
	}

	// Frees resources
	public void destroy() {
		disconnect();
	}

	// Connects Ingencio device
	public boolean connect(final String address) {
		try {
			// Drops any earlier receiver and binding first, so repeated connect calls never
			// register the receiver twice.
			disconnect();

			try {
				// An activation failure is ignored and binding goes ahead anyway.
				pclUtils.ActivateCompanion(address);
			}
			catch (Exception e) {
			}

			// Start connecting
			IntentFilter terminalConnectedFilter =
					new IntentFilter("com.ingenico.pclservice.intent.action.STATE_CHANGED");
			terminalConnectedReceiver = new TerminalConnectionReceiver();
			// The receiver is registered before binding, so a state broadcast sent while the
			// service starts can already be seen.
			context.registerReceiver(terminalConnectedReceiver, terminalConnectedFilter);
			connection = new PclServiceConnection();
			Intent serviceIntent = new Intent(context, PCLServiceExtended.class);
			serviceIntent.putExtra("PACKAGE_NAME", context.getPackageName());
			serviceIntent.putExtra("FILE_NAME", Consts.DEVICE_LIST_FILE);
			context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
			
			// True only means binding was requested. isConnected turns true later, when a
			// CONNECTED broadcast arrives.
			return true;
		}
		catch (Exception e) {
			disconnect();
			e.printStackTrace();
			return false;
		}
	}

	// Disconnect Ingencio device
	public void disconnect() {
		try {
			if (connection != null) {
				context.unbindService(connection);
				context.stopService(new Intent(context, PCLServiceExtended.class));
			}
			if (terminalConnectedReceiver != null) {
				context.unregisterReceiver(terminalConnectedReceiver);
				terminalConnectedReceiver = null;
			}
			// Only a new CONNECTED broadcast sets the state again after this.
			connected = false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Terminal connection state receiver
	class TerminalConnectionReceiver extends BroadcastReceiver {

		private static final String EXTRA_CONNECTION_STATE_CONNECTED = "CONNECTED";
		private static final String EXTRA_CONNECTION_STATE_DISCONNECTED = "DISCONNECTED";
		private static final String EXTRA_CONNECTION_STATE = "state";

		// Receives broadcast with updates
		public void onReceive(Context context, Intent intent) {
			// Any state other than CONNECTED or DISCONNECTED leaves the flag unchanged.
			String state = intent.getStringExtra(EXTRA_CONNECTION_STATE);
			if (state.equals(EXTRA_CONNECTION_STATE_CONNECTED)) {
				Log.d(Consts.TAG, "ICMP connected");
				connected = true;
			}
			else if(state.equals(EXTRA_CONNECTION_STATE_DISCONNECTED)){
				Log.d(Consts.TAG, "ICMP disconnected");
				connected = false;
			}
		}
	}

	// Returns if terminal is connected
	public boolean isConnected() {
		return connected;
	}

	// Requests transation from terminal
	public int doTransaction(Transaction transaction, Transaction transactionResult) {
		// Checks connection state
		if (!isConnected()) {
			// -1 means not ready: no terminal connected, or the service is not bound yet. 1 means
			// the terminal reported failure, and 0 means success.
			return -1;
		}
		
		// Checks PCL service
		PCLServiceExtended pclService = connection.getPclService();
		if (pclService == null) {
			 return -1;
		}
		
		// Registers callback
		if (callback == null) {
			// The callback is created once per adapter and reused by later transactions. Its
			// receipt is cleared before each one, so the slip holds only the last transaction.
			callback = new PclServiceCallback();
		}
		if (callbackService != pclService) {
			pclService.registerCallback(callback);
			callbackService = pclService;
		}
		
		// Cleares slip data
		callback.clearReceipt();
		
		// Provides transaction
		pclService.doTransaction(transaction, transactionResult);

		// Checks transation result
		return transactionResult.isSuccess() ? 0 : 1;
	}

	// Returns slip data
	public String getSlip() {
		if (callback != null) {
			// Each line gets a trailing newline, so lines "A" and "B" give "A\nB\n". The result is
			// empty before any transaction.
			String slip = "";
			List<String> receipt = callback.getReceipt();
			for (String line: receipt) {
				slip += line + "\n";
			}
			return slip;
		}
		else {
			return "";
		}
	}
}
