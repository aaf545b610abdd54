/*
 * Sends cash payments and refunds through the shared task filling of the base class and delivers
 * results to a CashRestWrapperIntf, either as a PaymentVerification or as an id and error text.
 * Authentication failures arrive at the same callback as errors with id 401.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.PaymentCashAsyncTask;
import com.melnenia.lib.rest.asynctask.RefundCashAsyncTask;
import com.melnenia.lib.utils.FileHelper;

public class CashRestWrapper extends BaseRestWrapper {

    public CashRestWrapper(Context context, String login, String password, CashRestWrapperIntf _intf) {
        super(context, login, password);
        intf = _intf;
    }

    private CashRestWrapperIntf intf;
    private boolean needUpdateCheckFile = false;

    public void sendCashRefund(String description, String numberTransaction, double amount) {

        RefundCashAsyncTask task = new RefundCashAsyncTask(context, this);

        task.setAmount(amount);

        // Refunds are sent under Global.getUuid, while payments use the separate cash UUID.
        executeRefundTask(task, description, numberTransaction, Global.getUuid(context));
    }

    public void sendCashPayment(Client client, Order order) {

        PaymentCashAsyncTask task = new PaymentCashAsyncTask(context, this);

        task.setBlackCash(Global.getBlackCash(context));

        prepareExecutePaymentTask(task, client, order, Global.getCashUuid(context));
    }

    @Override
    protected void onError(Object object, int id, String error, Object rHeaders) {
        needUpdateCheckFile = false;
        intf.onError(id, error);
    }

    @Override
    protected void onSuccess(Object object, int id, Object event) {
        // When the flag is set, a successful answer overwrites the output check file with empty
        // content; the flag is cleared after every success and every error.
        if (needUpdateCheckFile) {
            FileHelper.getInstance().saveStringToFile(FileHelper.getInstance().getOutputCheckFile(), "".getBytes());
        }
        needUpdateCheckFile = false;
        // The unchecked cast means a response of another type throws ClassCastException here; a
        // null response produces no callback at all.
        PaymentVerification pv = convert(event);

        if (pv != null) {
            intf.onSuccess(pv);
        }
    }

    @Override
    protected void onAuthError(String errorStr) {
        // Re-authentication failures reuse onError with id 401, so the interface cannot tell them
        // apart from a 401 error by id alone.
        onError(null, 401, errorStr, null);
    }

    @SuppressWarnings("unchecked")
    private <T> T convert(Object obj) {
        return (T) obj;
    }

    public interface CashRestWrapperIntf {

        void onSuccess(PaymentVerification pv);

        void onError(int id, String error);
    }
}
