/*
 * Builds the pieces of the server base address: the scheme and path are fixed, and the host
 * depends on the stored server id from Global.getIDServer.
 */
package com.melnenia.lib.logic;

import android.content.Context;

public class BuildSetting {

	private static final String ip_test3="api.vendor-test3.example";
	private static final String ip_external_test="apitest1.vendor.example";
	private static final String ip_prod="api.vendor.example";

	public static String getScheme(Context context){
		return "https";
	}
	public static String getAuthority(Context context){
		// Id 3 and id 0 each pick their own host; any other id, for example 1, falls through to
		// ip_external_test.
		switch (Global.getIDServer(context)) {
			case 3:
				return ip_test3;
			case 0:
				return ip_prod;
		}
		return ip_external_test;
	}
	public static String getPath(Context context){
		return "/v1/";
	}
}
