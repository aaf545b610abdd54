/*
 * Sends a payment notification through PaymentNotifyRestWrapper and relays its result to a
 * PaymentNotifyCallback. paymnetNotify records the context and callback and drops the call when
 * the given params equal the ones still held. Otherwise it stores them and calls
 * paymnetNotifyRequest, which builds a new wrapper and starts the process. The held params act as
 * a duplicate guard until the wrapper built for them reports a result.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.rest.params.PaymentNotifyParams;
import com.melnenia.lib.rest.wrapper.PaymentNotifyRestWrapper;

public class PaymentNotifyModel
{

    public interface PaymentNotifyCallback
    {
        void onAuthError(String error);
        void onError(String error);
        void onSuccess();
        void onSend();
    }

    private static PaymentNotifyModel instance;

    private Context context;
    private PaymentNotifyCallback callback;
    private PaymentNotifyParams params;
    private PaymentNotifyRestWrapper wrapperCallback;

    public static PaymentNotifyModel getInstance()
    {
        if(instance == null)
            instance = new PaymentNotifyModel();
        return instance;
    }

    private PaymentNotifyModel(){}

    private PaymentNotifyRestWrapper getRestWrapper() {

        // The wrapper is built with the context and login and password of the current params.
        if(wrapperCallback == null) {
            // sent captures the params this wrapper was built for, so each result is compared
            // against those and not against whatever params holds later.
            final PaymentNotifyParams sent = params;
            wrapperCallback = new PaymentNotifyRestWrapper(context, params.getLogin(), params.getPassword(), new PaymentNotifyRestWrapper.PaymentNotifyRestWrapperIntf() {
                        @Override
                        public void onSuccess() {
                            // params are cleared on every result, unless newer params were set,
                            // so the same params can be sent again.
                            if(params == sent) params = null;
                            // The callback field is read when the result arrives, so the callback
                            // from the latest paymnetNotify call receives it.
                            callback.onSuccess();
                        }

                        @Override
                        public void onProcessError(String error) {
                            if(params == sent) params = null;
                            callback.onError(error);
                        }

                        @Override
                        public void onAuthError(String auth_err_msg) {
                            if(params == sent) params = null;
                            callback.onAuthError(auth_err_msg);
                        }
                    }
            );
        }
        return wrapperCallback;
    }

    public void paymnetNotify(Context context, PaymentNotifyCallback callback, PaymentNotifyParams params)
    {
        setContext(context);
        setCallback(callback);

        // Params that are equal by equals and have not yet had a result are ignored, and onSend is
        // not called for them.
        if(this.params != null && this.params.equals(params))
        {
            return;
        }
        this.params = params;

        paymnetNotifyRequest();
    }


    private void paymnetNotifyRequest()
    {
        // Each request gets a fresh wrapper built from the current params.
        wrapperCallback = null;
        // Both getRestWrapper calls return the wrapper just built here, since the first call sets
        // the field.
        if(!getRestWrapper().inProgress())
        {
            getRestWrapper().PaymetNotifyProcess(params);
            callback.onSend();
        }
    }


    public void setCallback(PaymentNotifyCallback callback)
    {
        this.callback = callback;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }
}
