/*
 * Magnetic-stripe payment task for the QPOS case: the constructor hands
 * QPOSMsrPaymentRequest.class and the listener to BasePaymentAsyncTask and inherits everything
 * else, typed to PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.QPOSMsrPaymentRequest;

public class QPOSMsrPaymentAsyncTask extends BasePaymentAsyncTask<PaymentVerification, QPOSMsrPaymentRequest> {

    public QPOSMsrPaymentAsyncTask(Context context, RestResult listener) {
        super(context, QPOSMsrPaymentRequest.class, listener);
    }

}
