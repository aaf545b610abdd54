/*
 * Queries an IAPaymentStatusRequest for the transaction given by the number parameter and returns
 * a PaymentStatus. It extends the plain base, so amount and other payment setters do nothing here.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.IAPaymentStatusRequest;

public class IAPaymentStatusAsyncTask extends BaseRestAsyncTask<PaymentStatus, IAPaymentStatusRequest>{

    public IAPaymentStatusAsyncTask(Context context, RestResult answer) {
        super(context, IAPaymentStatusRequest.class, answer);
    }

    public void setNumberTransaction(String number){
        this.setParam("number",number);
    }
}
