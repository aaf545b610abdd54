/*
 * Sends an MPPaymentRequest with only the payment base parameters and returns a
 * PaymentVerification to the callback.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.MPPaymentRequest;

public class MPPaymentAsyncTask  extends BasePaymentAsyncTask<PaymentVerification,MPPaymentRequest> {

    public MPPaymentAsyncTask(Context context, RestResult answer) {
        super(context, MPPaymentRequest.class, answer);
    }

}
