package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * Posts a dspread magnetic stripe payment; the parsing and error codes are those of
 * QPOSEmvPaymentRequest.
 */
public class QPOSMsrPaymentRequest extends QPOSEmvPaymentRequest {

	protected static String METHOD = "payment/process_dspread_msr";

	public QPOSMsrPaymentRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

}
