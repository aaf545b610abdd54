/*
 * Reuses QPOSEmvPaymentRequest's parsing and error codes but sends its POST to
 * "payment/finaladvice_dspread_emv".
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

public class QPOSEmvAdviceRequest extends QPOSEmvPaymentRequest {

	protected static String METHOD = "payment/finaladvice_dspread_emv";

	public QPOSEmvAdviceRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

}
