package com.obvonex.drivers.paycard.icmp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ru.ingenico.pclservice.PCLServiceExtended;

/*
 * Connection to ICMP service
 */
public class PclServiceConnection implements ServiceConnection {

	// Extended PCL service
	private PCLServiceExtended service = null;

	// Sets when connected to PCL service
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The binder must be PCLServiceExtended's own binder type. Any other binder throws
		// ClassCastException here.
		this.service = ((PCLServiceExtended.PCLExtendedBinder)service).getService();
	}

	// Resets when disconnected from PCL service
	public void onServiceDisconnected(ComponentName className) {
		// The service is null until connected and after a disconnect. doTransaction returns -1
		// while it is null.
		this.service = null;
	}

	// Returns PCL service service
	public PCLServiceExtended getPclService() {
		return service;
	}
}
