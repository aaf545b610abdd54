/*
 * Starts paged transaction-list requests and passes their results to a listener. sendProcess
 * builds a ListPaymentsAsyncTask filtered by a type code. sendProcessEx builds a
 * ListPaymentsExAsyncTask that also carries search text, a refund filter, the time-zone offset and
 * OS and version data. Both tasks read the current session key and take this wrapper as their
 * handler. The overridden onSuccess, onError and onAuthError hooks then forward each outcome to
 * the TransactionsListRestWrapperIntf given at construction.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.beans.Transaction;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.ListPaymentsAsyncTask;
import com.melnenia.lib.rest.asynctask.ListPaymentsExAsyncTask;
import com.melnenia.lib.rest.result.PaymentsExJResult;
import com.melnenia.lib.rest.result.PaymentsResult;
import com.melnenia.lib.utils.Utils;

import java.util.List;

public class TransactionsListRestWrapper extends BaseRestWrapper {

    private TransactionsListRestWrapperIntf intf;

    public TransactionsListRestWrapper(Context context,
                                       String host,
                                       String port,
                                       TransactionsListRestWrapperIntf intf)
    {
        super(context, host, port);
        this.intf = intf;
    }

    public void sendProcess(int len,
                            int offset,
                            int type)
    {
        ListPaymentsAsyncTask task = new ListPaymentsAsyncTask(context, this);
        task.setSessionKey(Global.getSessionKey(context));
        task.setLen(len);
        task.setOffset(offset);
        task.setType(type);

        executeTask(task);
    }

    public void sendProcessEx(int len,
                            int offset,
                            String searchText,
                            boolean withoutRefunds)
    {
        ListPaymentsExAsyncTask task = new ListPaymentsExAsyncTask(context, this);
        task.setSessionKey(Global.getSessionKey(context));
        task.setLen(len);
        task.setOffset(offset);
        task.setWithoutRefunds(withoutRefunds);
        // A null searchText leaves the task's search field at whatever value it already holds.
        if (searchText != null) {
            task.setSearchText(searchText);
        }
        task.setTimeZone(Utils.getOffsetTimeZone());

        addOsAndVersionToTask(task);

        executeTask(task);
    }

    @Override
    protected void onError(Object task, int code, String message, Object data) {
        intf.onProcessError(message);
    }

    @Override
    protected void onSuccess(Object task, int code, Object data) {

        // The result type shows which request finished: the plain list yields PaymentsJResult, and
        // any other data is cast to the extended result and goes to onProcessExReturned.
        if (data instanceof PaymentsResult.PaymentsJResult)
        {
            PaymentsResult.PaymentsJResult result = (PaymentsResult.PaymentsJResult) data;
            intf.onProcessReturned(result.getPayments());
        } else {
            PaymentsExJResult result = (PaymentsExJResult) data;
            intf.onProcessExReturned(result.getPayments());
        }

    }

    @Override
    protected void onAuthError(String message) {
        intf.onAuthError(message);
    }

    /**
     * Listener contract with one success method for each request kind, plus separate paths for
     * general errors and authentication errors.
     */
    public interface TransactionsListRestWrapperIntf {
        void onProcessError(String message);
        void onProcessReturned(List<Transaction> payments);
        void onProcessExReturned(List<TransactionEx> payments);
        void onAuthError(String message);
    }
}
