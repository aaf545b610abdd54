/*
 * Magnetic-stripe refund task for the RP750x case: the constructor hands
 * RP750xMsrRefundRequest.class and the listener to BaseRefundAsyncTask and inherits everything
 * else, typed to PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xMsrRefundRequest;

public class RP750xMsrRefundAsyncTask extends BaseRefundAsyncTask<PaymentVerification, RP750xMsrRefundRequest> {

    public RP750xMsrRefundAsyncTask(Context context, RestResult listener) {
        super(context, RP750xMsrRefundRequest.class, listener);
    }

}
