package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * Posts a magnetic stripe refund for this reader type; the reply has the payment's shape, so the
 * parsing and error codes are those of RP750xEmvPaymentRequest.
 */
public class RP750xMsrRefundRequest extends RP750xEmvPaymentRequest {

	protected static String METHOD = "payment/refund_ingenico_msr";

	public RP750xMsrRefundRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

}
