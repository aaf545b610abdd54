/*
 * Shares RP750xEmvPaymentRequest's parsing and error codes but POSTs to
 * "payment/finaladvice_ingenico_emv".
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

public class RP750xEmvAdviceRequest extends RP750xEmvPaymentRequest {

	protected static String METHOD = "payment/finaladvice_ingenico_emv";

	public RP750xEmvAdviceRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}
}
