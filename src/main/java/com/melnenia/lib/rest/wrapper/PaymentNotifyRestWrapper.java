/*
 * Sends one notification request that attaches a client phone and email to a transaction number,
 * using the session key stored in Global. It keeps no request state. Every success goes to
 * onSuccess with the content discarded, and every failure message goes to onProcessError.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.PaymentNotifyAsyncTask;
import com.melnenia.lib.rest.params.PaymentNotifyParams;

public class PaymentNotifyRestWrapper extends BaseRestWrapper {

    private PaymentNotifyRestWrapperIntf intf;

    public PaymentNotifyRestWrapper(Context context, String login, String passwork, PaymentNotifyRestWrapperIntf intf) {
        super(context, login, passwork);
        this.intf = intf;
    }

    /**
     * params must be non-null. Its phone, email and number are copied onto the task as given, with
     * no empty checks.
     */
    public void PaymetNotifyProcess(PaymentNotifyParams params) {
        PaymentNotifyAsyncTask task = new PaymentNotifyAsyncTask(context, this);
        task.setSessionKey(Global.getSessionKey(context));
        task.setPhoneClient(params.getPhone());
        task.setEmailClient(params.getEmail());
        task.setTransactionNumber(params.getNumber());
        executeTask(task);
    }

    @Override
    protected void onError(Object retObj, int type, String message, Object content) {
        intf.onProcessError(message);
    }

    @Override
    protected void onSuccess(Object retObj, int statusCode, Object content) {
        intf.onSuccess();
    }

    @Override
    protected void onAuthError(String error) {
        intf.onAuthError(error);
    }

    public interface PaymentNotifyRestWrapperIntf {
        void onSuccess();

        void onProcessError(String message);

        void onAuthError(String message);
    }
}
