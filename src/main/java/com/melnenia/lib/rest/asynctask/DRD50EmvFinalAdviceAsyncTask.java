/*
 * Payment task for the DRD50 EMV final advice request, returning a PaymentVerification. It adds a
 * session key whose parameter name comes from the request's NameParam enum.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50EmvFinalAdviceRequest;

public class DRD50EmvFinalAdviceAsyncTask extends BasePaymentAsyncTask<PaymentVerification,DRD50EmvFinalAdviceRequest>{

	public DRD50EmvFinalAdviceAsyncTask(Context context, RestResult answer) {
		super(context, DRD50EmvFinalAdviceRequest.class, answer);
	}

	public void setEmvSessionKey(String key){
		this.setParam(DRD50EmvFinalAdviceRequest.NameParam.EMV_SESSION.getName(), key);
	}

	@Override
	protected void onPreExecute() {
	}
}
