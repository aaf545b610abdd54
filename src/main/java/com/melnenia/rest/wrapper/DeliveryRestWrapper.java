/*
 * Sends delivery-order requests for one order number and passes each asynchronous outcome on to a
 * listener. sendProcess or sendNotDelivered records in status which request is in flight, fills
 * the task with the stored session key and merchant id, then hands it to executeTask. The
 * inherited onSuccess callback later switches on that status to pick the listener method. Errors
 * and auth failures go straight to the listener with only their description.
 */
package com.melnenia.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.wrapper.BaseRestWrapper;
import com.melnenia.rest.AsynchTask.DeliveryOrderAsyncTask;
import com.melnenia.rest.AsynchTask.NotDeliveredAsyncTask;
import com.melnenia.rest.result.DeliveryOrderResult;

public class DeliveryRestWrapper extends BaseRestWrapper {

    public static final int NONE               = 0;
    public static final int NOT_DELIVERED      = 1;
    public static final int PROCESS_SENDED     = 3;
    /**
     * Set by each send method before its task starts, and read by onSuccess to tell what kind of
     * reply arrived; only one value is held at a time.
     */
    private int status = NONE;
    private DeliveryRestWrapperIntf intf;

    public DeliveryRestWrapper(Context context, String deviceId, String apiKey, DeliveryRestWrapperIntf intf) {
        super(context, deviceId, apiKey);
        this.intf = intf;
    }

    public void sendProcess(String orderNumber){
        // Set before the task is built so the reply is routed to onProcessReturned.
        status = PROCESS_SENDED;
        DeliveryOrderAsyncTask asynchTask = new DeliveryOrderAsyncTask(context, this);
        asynchTask.setSessionKey(Global.getSessionKey(context));
        asynchTask.setOrderNumber(orderNumber);
        asynchTask.setEntity(Global.getMerchant(context).getId());
        executeTask(asynchTask);
    }

    public void sendNotDelivered(String orderNumber){
        // Routes the reply to onNotDeliveredReturned, which receives no payload.
        status = NOT_DELIVERED;
        NotDeliveredAsyncTask asynchTask = new NotDeliveredAsyncTask(context, this);
        asynchTask.setSessionKey(Global.getSessionKey(context));
        asynchTask.setOrderNumber(orderNumber);
        asynchTask.setStatus("notDelivered");
        asynchTask.setEntity(Global.getMerchant(context).getId());
        executeTask(asynchTask);
    }

    @Override
    protected void onError(Object base, int errorCode, String errorDescription, Object entity) {
        // The error code and entity are dropped here, so the listener sees only the description
        // text.
        intf.onProcessError(errorDescription);
    }

    @Override
    protected void onSuccess(Object base, int statusCode, Object object) {
        // For PROCESS_SENDED the payload is cast to DeliveryOrderResult. NOT_DELIVERED reports
        // with no data. Under NONE nothing reaches the listener and status stays NONE. Neither
        // send case resets status afterwards.
        switch (status){
            case PROCESS_SENDED:
                DeliveryOrderResult bookingOrderResult = (DeliveryOrderResult)object;
                intf.onProcessReturned(bookingOrderResult);
                break;
            case NOT_DELIVERED:
                intf.onNotDeliveredReturned();
                break;
            default:
                status = NONE;
                break;
        }
    }

    @Override
    protected void onAuthError(String errorDescription) {
        intf.onAuthError(errorDescription);
    }


    public interface DeliveryRestWrapperIntf {
        void onProcessError(String error);
        void onAuthError(String error);
        void onProcessReturned(DeliveryOrderResult bookingOrderResult);

        void onNotDeliveredReturned();
    }
}
