/*
 * Payment task for a PaymentCashRequest that adds one field of its own, black_cash, sent as 1 or 0
 * from setBlackCash.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.PaymentCashRequest;

public class PaymentCashAsyncTask extends BasePaymentAsyncTask<PaymentVerification,PaymentCashRequest> {

    public PaymentCashAsyncTask(Context context, RestResult answer) {
        super(context, PaymentCashRequest.class, answer);
    }

    public void setBlackCash(boolean isBlack){
        this.setParam("black_cash", isBlack ? "1" : "0");
    }
}
