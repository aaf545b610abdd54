/*
 * Queries an MPPaymentStatusRequest and returns a PaymentStatus. setNumber adds the number
 * parameter, whose key is public as NUMBER for other code to reuse.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.MPPaymentStatusRequest;

public class MPPaymentStatusAsyncTask extends BaseRestAsyncTask<PaymentStatus, MPPaymentStatusRequest> {

    public static final String NUMBER = "number";

    public MPPaymentStatusAsyncTask(Context context, RestResult answer) {
        super(context, MPPaymentStatusRequest.class, answer);
    }

    public void setNumber(String number){
        this.setParam(NUMBER, number);
    }
    
}
