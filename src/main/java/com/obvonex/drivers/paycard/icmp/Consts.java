package com.obvonex.drivers.paycard.icmp;

/*
 * Public constants
 */
public class Consts {
	
	/**
	 * Log tag for the terminal connection state messages written by the adapter.
	 */
	public final static String TAG = "ICMPAdapter";

	/*
	 * File for pairings list storage
	 */
	public static String DEVICE_LIST_FILE = "pairing_addr.txt";
}
