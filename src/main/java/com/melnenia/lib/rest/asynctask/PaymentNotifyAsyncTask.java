/*
 * Sends a PaymentNotifyRequest through the payment base and returns a PaymentNotifyResult.
 * setTransactionNumber is overridden and sets the same number parameter as the base class.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.PaymentNotifyRequest;
import com.melnenia.lib.rest.result.PaymentNotifyResult;

public class PaymentNotifyAsyncTask extends BasePaymentAsyncTask<PaymentNotifyResult, PaymentNotifyRequest>{

    public PaymentNotifyAsyncTask(Context context, RestResult answer) {
        super(context, PaymentNotifyRequest.class, answer);
    }
    
    @Override
    public void setTransactionNumber(String number){
        setParam("number", number);
    }
}
