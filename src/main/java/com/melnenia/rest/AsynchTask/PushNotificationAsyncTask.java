/*
 * Registers this device's push token through the push notification request. Callers set the token
 * and the fixed platform code as parameters before the task runs.
 */
package com.melnenia.rest.AsynchTask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.BaseRestAsyncTask;
import com.melnenia.rest.request.PushNotificationRequest;

public class PushNotificationAsyncTask extends BaseRestAsyncTask<Object, PushNotificationRequest>{

	/**
	 * Fixed platform code, sent under the request's platform parameter key.
	 */
	private static final String PLATFORM_ANDROID = "2";

	public PushNotificationAsyncTask(Context context, RestResult answer) {
		super(context, PushNotificationRequest.class, answer);
	}

	public void setPlatform() {
		setParam(PushNotificationRequest.PLATFORM, PLATFORM_ANDROID);
	}

	/**
	 * regId is sent under the token parameter key.
	 */
	public void setRegId(String regId) {
		setParam(PushNotificationRequest.REG_ID, regId);
	}

}
