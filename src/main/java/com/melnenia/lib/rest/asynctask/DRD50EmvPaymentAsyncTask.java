/*
 * Payment task for the DRD50 EMV payment request. It has the inherited payment setters plus a
 * session key sent as esk, and returns a PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50EmvPaymentRequest;

public class DRD50EmvPaymentAsyncTask extends BasePaymentAsyncTask<PaymentVerification,DRD50EmvPaymentRequest>{

	public DRD50EmvPaymentAsyncTask(Context context, RestResult answer) {
		super(context, DRD50EmvPaymentRequest.class, answer);
	}
	
	public void setEmvSessionKey(String key){
		this.setParam("esk", key);
	}
}
