/*
 * Refund task for the DRD50 EMV refund request. It adds the session key as esk and keeps an empty
 * onPreExecute; the outcome arrives as a PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50EmvRefundRequest;

public class DRD50EmvRefundAsyncTask extends BaseRefundAsyncTask<PaymentVerification,DRD50EmvRefundRequest>{

	public DRD50EmvRefundAsyncTask(Context context, RestResult answer) {
		super(context, DRD50EmvRefundRequest.class, answer);
	}
	
	public void setEmvSessionKey(String key){
		this.setParam("esk", key);
	}

    @Override
    protected void onPreExecute() {
    }
}
