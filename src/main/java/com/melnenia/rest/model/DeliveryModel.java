/*
 * Drives two order calls from one shared instance: getOrder fetches an order and notDelivered
 * reports it as not delivered, both through a DeliveryRestWrapper built from the params' login and
 * password. Each call first stores the context and callback, so a reply goes to the most recent
 * callback. Wrappers capture requestId when built and drop replies once it has moved on. A fetched
 * order stays in cachedResult until clearCacheResult.
 */
package com.melnenia.rest.model;

import android.content.Context;

import com.melnenia.rest.params.DeliveryRequestParams;
import com.melnenia.rest.result.DeliveryOrderResult;
import com.melnenia.rest.wrapper.DeliveryRestWrapper;

public class DeliveryModel {
    private static DeliveryModel instance;

    /**
     * Lazy creation without locking; every later call returns the same object, so state persists
     * between callers.
     */
    public static DeliveryModel getInstance() {
        if (instance == null) instance = new DeliveryModel();

        return instance;
    }

    private Context context;
    private DeliveryCallback callback;
    private DeliveryRestWrapper wrapperCallback;
    private DeliveryRequestParams params;

    private DeliveryOrderResult cachedResult;
    /**
     * Raised only by sendRequest; listener replies compare it with the value captured when their
     * wrapper was built.
     */
    private int requestId;

    private DeliveryModel() {

    }

    /**
     * Reuses the cached wrapper if any; otherwise params must be non-null, since its login and
     * password seed the new wrapper.
     */
    private DeliveryRestWrapper getRestWrapper() {
        if (wrapperCallback == null) {
            final int id = requestId;
            wrapperCallback = new DeliveryRestWrapper(context, params.getLogin(), params.getPassword(), new DeliveryRestWrapper.DeliveryRestWrapperIntf() {
                @Override
                public void onNotDeliveredReturned() {
                    if (id != requestId) return;
                    // Clearing params ends the duplicate guard so the same order can be sent
                    // again.
                    params = null;
                    callback.onNotDeliveredSuccess();
                }

                @Override
                public void onProcessReturned(DeliveryOrderResult result) {
                    if (id != requestId) return;
                    params = null;
                    // Only a fetched order is cached; the other replies leave cachedResult as it
                    // was.
                    cachedResult = result;
                    callback.onSuccess(result);
                }

                @Override
                public void onProcessError(String message) {
                    if (id != requestId) return;
                    params = null;
                    callback.onError(message);
                }

                @Override
                public void onAuthError(String message) {
                    if (id != requestId) return;
                    params = null;
                    callback.onAuthError(message);
                }
            });
        }

        return wrapperCallback;
    }

    public void clearCacheResult() {
        cachedResult = null;
    }

    public DeliveryOrderResult getCachedResult() {
        return cachedResult;
    }

    public void getOrder(Context ctx, DeliveryCallback callback, DeliveryRequestParams params) {
        setContext(ctx);
        setCallback(callback);
        // Equal params still pending mean nothing is sent: two calls with equal params before any
        // reply send one request, and the second caller's callback gets the reply.
        if (this.params != null && this.params.equals(params)) {

        } else {
            this.params = params;
            sendRequest();
        }
    }

    public void notDelivered(Context ctx, DeliveryCallback callback, DeliveryRequestParams params) {
        setContext(ctx);
        setCallback(callback);
        if (this.params != null && this.params.equals(params)) {

        } else {
            this.params = params;
            sendRequestNotDelivered();
        }
    }

    private void sendRequest() {
        // A fresh wrapper picks up the new params' credentials; replies of older wrappers are
        // ignored.
        requestId++;
        wrapperCallback = null;
        getRestWrapper().sendProcess(params.getOrderNumber());
        callback.onSend();
    }

    private void sendRequestNotDelivered() {
        // Sends only if the current wrapper, built here from the new params when absent, is idle;
        // if it is busy, nothing is sent, onSend is skipped and params keeps the new value.
        if (!getRestWrapper().inProgress()) {
            // requestId is not raised here, so the rebuilt wrapper shares the current id.
            wrapperCallback = null;
            getRestWrapper().sendNotDelivered(params.getOrderNumber());
            callback.onSend();
        }
    }

    public void setCallback(DeliveryCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public interface DeliveryCallback {
        void onSend();

        void onNotDeliveredSuccess();

        void onSuccess(DeliveryOrderResult result);

        void onError(String message);
        void onAuthError(String message);
    }
}
