package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * Posts a dspread magnetic stripe refund; the reply has the payment's shape, so the parsing and
 * error codes are those of QPOSEmvPaymentRequest.
 */
public class QPOSMsrRefundRequest extends QPOSEmvPaymentRequest {

	protected static String METHOD = "payment/refund_dspread_msr";

	public QPOSMsrRefundRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

}
