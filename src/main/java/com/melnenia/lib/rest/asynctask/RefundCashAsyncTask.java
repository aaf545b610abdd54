/*
 * Cash refund task that inherits the refund flow from BaseRefundAsyncTask and overrides three
 * setters, so each value is stored as a named request parameter through setParam.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RefundCashRequest;

public class RefundCashAsyncTask extends BaseRefundAsyncTask<PaymentVerification, RefundCashRequest> {

    public RefundCashAsyncTask(Context context, RestResult listener) {
        super(context, RefundCashRequest.class, listener);
    }

    @Override
    public void setUUID(String value) {
        setParam("uuid", value);
    }

    @Override
    public void setDescription(String value) {
        setParam("description", value);
    }

    /**
     * The transaction number goes under the shorter key "number", while the other two setters use
     * keys that match their own names.
     */
    @Override
    public void setNumberTransaction(String value) {
        setParam("number", value);
    }
}
