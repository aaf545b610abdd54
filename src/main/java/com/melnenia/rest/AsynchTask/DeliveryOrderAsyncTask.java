/*
 * Sends a DeliveryOrderRequest through BaseRestAsyncTask, handing the context and RestResult to
 * the base class, and sets the order number and entity as named request parameters.
 */
package com.melnenia.rest.AsynchTask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.BaseRestAsyncTask;
import com.melnenia.rest.request.DeliveryOrderRequest;
import com.melnenia.rest.result.DeliveryOrderResult;

public class DeliveryOrderAsyncTask extends BaseRestAsyncTask<DeliveryOrderResult, DeliveryOrderRequest> {

    public DeliveryOrderAsyncTask(Context context, RestResult restResult) {
        super(context, DeliveryOrderRequest.class, restResult);
    }

    /**
     * Stored under the key "order", the same key NotDeliveredAsyncTask uses.
     */
    public void setOrderNumber(String order) {
        setParam("order", order);
    }

    public void setEntity(String entity) {
        setParam("entity", entity);
    }
}
