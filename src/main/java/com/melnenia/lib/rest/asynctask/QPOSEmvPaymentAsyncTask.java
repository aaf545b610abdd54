/*
 * Sends a QPOSEmvPaymentRequest with only the inherited payment parameters; the outcome reaches
 * the callback as a PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.QPOSEmvPaymentRequest;

public class QPOSEmvPaymentAsyncTask extends BasePaymentAsyncTask<PaymentVerification,QPOSEmvPaymentRequest> {

    public QPOSEmvPaymentAsyncTask(Context context, RestResult answer) {
        super(context, QPOSEmvPaymentRequest.class, answer);
    }
}
