/*
 * Refund request built on the payment base, not the refund base. It inherits the payment setters
 * and the cancellation routing, and setNumber adds the number parameter.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.MPRefundRequest;

public class MPRefundAsyncTask extends BasePaymentAsyncTask<PaymentVerification,MPRefundRequest> {
    private static  final String NUMBER     = "number";

    public MPRefundAsyncTask(Context context, RestResult answer) {
        super(context, MPRefundRequest.class, answer);
    }

    public void setNumber(String number) {
        this.setParam(NUMBER, number);
    }
}
