/*
 * EMV refund task for the RP750x case: the constructor hands RP750xEmvRefundRequest.class and the
 * listener to BaseRefundAsyncTask and inherits everything else, typed to PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xEmvRefundRequest;

public class RP750xEmvRefundAsyncTask extends BaseRefundAsyncTask<PaymentVerification, RP750xEmvRefundRequest> {

    public RP750xEmvRefundAsyncTask(Context context, RestResult listener) {
        super(context, RP750xEmvRefundRequest.class, listener);
    }

}
