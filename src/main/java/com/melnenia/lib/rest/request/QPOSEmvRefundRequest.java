package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * Posts a dspread EMV refund; the reply has the payment's shape, so the parsing and error codes
 * are those of QPOSEmvPaymentRequest.
 */
public class QPOSEmvRefundRequest extends QPOSEmvPaymentRequest {

	protected static String METHOD = "payment/refund_dspread_emv";

	public QPOSEmvRefundRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

}
