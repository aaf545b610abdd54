package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.rest.params.PaymentNotifyParams;
import com.melnenia.lib.rest.wrapper.PaymentNotifyRestWrapper;

/**
 * Single shared model that sends a payment notification through one lazily built rest wrapper.
 */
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

        // The wrapper is built once with the context and login and password of the first params.
        // Later calls reuse it even if their credentials differ.
        if(wrapperCallback == null) {
            wrapperCallback = new PaymentNotifyRestWrapper(context, params.getLogin(), params.getPassword(), new PaymentNotifyRestWrapper.PaymentNotifyRestWrapperIntf() {
                        @Override
                        public void onSuccess() {
                            // params are cleared on success and on process error, so the same
                            // params can be sent again. On auth error they are kept, so identical
                            // params are then ignored.
                            params = null;
                            callback.onSuccess();
                        }

                        @Override
                        public void onProcessError(String error) {
                            params = null;
                            callback.onError(error);
                        }

                        @Override
                        public void onAuthError(String auth_err_msg) {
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

        // Equal params are ignored while still held, but the context and callback have already
        // been replaced.
        if(this.params != null && this.params.equals(params))
        {
            return;
        }
        this.params = params;

        paymnetNotifyRequest();
    }


    private void paymnetNotifyRequest()
    {
        // If the wrapper is busy, nothing is sent and onSend is not called.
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
