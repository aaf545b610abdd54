/*
 * Magnetic-stripe payment task for the RP750x case: the constructor hands
 * RP750xMsrPaymentRequest.class and the listener to BasePaymentAsyncTask and inherits everything
 * else, typed to PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xMsrPaymentRequest;

public class RP750xMsrPaymentAsyncTask extends BasePaymentAsyncTask<PaymentVerification, RP750xMsrPaymentRequest> {

    public RP750xMsrPaymentAsyncTask(Context context, RestResult listener) {
        super(context, RP750xMsrPaymentRequest.class, listener);
    }

}
