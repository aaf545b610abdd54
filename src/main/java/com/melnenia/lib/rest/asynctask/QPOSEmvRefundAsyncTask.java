/*
 * Refund task for the QPOS EMV case: the constructor passes QPOSEmvRefundRequest.class and the
 * listener to BaseRefundAsyncTask, and every other behaviour is inherited, typed to
 * PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.QPOSEmvRefundRequest;

public class QPOSEmvRefundAsyncTask extends BaseRefundAsyncTask<PaymentVerification, QPOSEmvRefundRequest> {

    public QPOSEmvRefundAsyncTask(Context context, RestResult listener) {
        super(context, QPOSEmvRefundRequest.class, listener);
    }

}
