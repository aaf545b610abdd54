/*
 * EMV payment task for the RP750x case: the constructor hands RP750xEmvPaymentRequest.class and
 * the listener to BasePaymentAsyncTask and inherits everything else, typed to PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xEmvPaymentRequest;

public class RP750xEmvPaymentAsyncTask extends BasePaymentAsyncTask<PaymentVerification, RP750xEmvPaymentRequest> {

    public RP750xEmvPaymentAsyncTask(Context context, RestResult listener) {
        super(context, RP750xEmvPaymentRequest.class, listener);
    }

}
