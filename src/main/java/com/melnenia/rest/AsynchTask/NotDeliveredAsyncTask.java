/*
 * Sends a NotDeliveredRequest through BaseRestAsyncTask, setting order, status and entity
 * parameters, and expects the same DeliveryOrderResult type as DeliveryOrderAsyncTask.
 */
package com.melnenia.rest.AsynchTask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.BaseRestAsyncTask;
import com.melnenia.rest.request.NotDeliveredRequest;
import com.melnenia.rest.result.DeliveryOrderResult;

public class NotDeliveredAsyncTask extends BaseRestAsyncTask<DeliveryOrderResult, NotDeliveredRequest> {

    public NotDeliveredAsyncTask(Context context, RestResult restResult) {
        super(context, NotDeliveredRequest.class, restResult);
    }

    public void setOrderNumber(String orderNumber) {
        setParam("order", orderNumber);
    }

    /**
     * The status string is passed on exactly as given, with no check against any fixed set of
     * values.
     */
    public void setStatus(String status) {
        setParam("status", status);
    }

    public void setEntity(String entity) {
        setParam("entity", entity);
    }
}
