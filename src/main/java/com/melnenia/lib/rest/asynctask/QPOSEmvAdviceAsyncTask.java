/*
 * Sends a QPOSEmvAdviceRequest using only the payment base parameters and returns a
 * PaymentVerification to the callback.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.QPOSEmvAdviceRequest;

public class QPOSEmvAdviceAsyncTask extends BasePaymentAsyncTask<PaymentVerification,QPOSEmvAdviceRequest> {

    public QPOSEmvAdviceAsyncTask(Context context, RestResult answer) {
        super(context, QPOSEmvAdviceRequest.class, answer);        
    }
    
}
