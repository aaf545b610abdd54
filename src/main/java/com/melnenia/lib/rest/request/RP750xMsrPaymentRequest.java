package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * Posts a magnetic stripe payment for this reader type; the parsing and error codes are those of
 * RP750xEmvPaymentRequest.
 */
public class RP750xMsrPaymentRequest extends RP750xEmvPaymentRequest {

	protected static String METHOD = "payment/process_ingenico_msr";

	public RP750xMsrPaymentRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

}
