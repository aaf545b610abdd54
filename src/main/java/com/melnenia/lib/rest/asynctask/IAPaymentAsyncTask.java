/*
 * Payment task for an IAPaymentRequest. Besides the payment base parameters, it carries three card
 * fields, pan, exp and cardholder, each added through its own setter. The outcome reaches the
 * callback as a PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.IAPaymentRequest;

public class IAPaymentAsyncTask extends BasePaymentAsyncTask<PaymentVerification,IAPaymentRequest> {
    private static final String PAN        = "pan";
    private static final String EXP        = "exp";
    private static final String CARDHOLDER = "cardholder";

    public IAPaymentAsyncTask(Context context, RestResult answer) {
        super(context, IAPaymentRequest.class, answer);
    }

    public void setPan(String pan) {
        this.setParam(PAN, pan);
    }

    public void setExp(String exp) {
        this.setParam(EXP, exp);
    }

    public void setCardholder(String card_holder) {
        this.setParam(CARDHOLDER, card_holder);
    }


}
