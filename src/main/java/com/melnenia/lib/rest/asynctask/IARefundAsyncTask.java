/*
 * Refund request built on the payment base rather than the refund base. It therefore has the
 * payment setters and the cancellation routing to the callback, and setNumber adds the number
 * parameter.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.IARefundRequest;

public class IARefundAsyncTask extends  BasePaymentAsyncTask<PaymentVerification,IARefundRequest> {
    private static  final String NUMBER     = "number";

    public IARefundAsyncTask(Context context, RestResult answer) {
        super(context, IARefundRequest.class, answer);
    }

    public void setNumber(String number) {
        this.setParam(NUMBER, number);
    }


}
