/*
 * EMV advice task for the RP750x case, built on the payment base class, not the refund one: it
 * passes RP750xEmvAdviceRequest.class and the listener up, typed to PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xEmvAdviceRequest;

public class RP750xEmvAdviceAsyncTask extends BasePaymentAsyncTask<PaymentVerification, RP750xEmvAdviceRequest> {

    public RP750xEmvAdviceAsyncTask(Context context, RestResult listener) {
        super(context, RP750xEmvAdviceRequest.class, listener);
    }

}
