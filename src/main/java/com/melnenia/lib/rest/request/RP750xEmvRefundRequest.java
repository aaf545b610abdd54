package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * Posts an EMV refund for this reader type; the reply has the payment's shape, so the parsing and
 * error codes are those of RP750xEmvPaymentRequest.
 */
public class RP750xEmvRefundRequest extends RP750xEmvPaymentRequest {

	protected static String METHOD = "payment/refund_ingenico_emv";

	public RP750xEmvRefundRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

}
