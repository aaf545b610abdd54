/*
 * Magnetic-stripe refund task for the QPOS case: the constructor hands QPOSMsrRefundRequest.class
 * and the listener to BaseRefundAsyncTask and inherits everything else, typed to
 * PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.QPOSMsrRefundRequest;

public class QPOSMsrRefundAsyncTask extends BaseRefundAsyncTask<PaymentVerification, QPOSMsrRefundRequest> {

    public QPOSMsrRefundAsyncTask(Context context, RestResult listener) {
        super(context, QPOSMsrRefundRequest.class, listener);
    }

}
