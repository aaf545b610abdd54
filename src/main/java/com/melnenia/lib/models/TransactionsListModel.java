/*
 * Lazily created singleton that fetches a transaction list, plain or extended, through a REST
 * wrapper and forwards the reply to the callback set last. `start` and `startEx` store their
 * params and send a request, unless equal params are still awaiting a reply. Each send increments
 * `requestId` and drops the old wrapper, so replies from earlier wrappers are discarded. A reply
 * or error clears the stored params, so an identical later query is sent again.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.beans.Transaction;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.rest.params.GetTransactionsListExParams;
import com.melnenia.lib.rest.params.GetTransactionsListParams;
import com.melnenia.lib.rest.wrapper.TransactionsListRestWrapper;
import com.melnenia.lib.utils.Consts;

import java.util.List;

public class TransactionsListModel {

    /**
     * Creates the single shared instance on first call and returns that same one afterwards.
     */
    public static TransactionsListModel getInstance() {
        if (instance == null)
            instance = new TransactionsListModel();
        return instance;
    }

    public enum TransactionType {
        ALL, PAYMENT, REFUND
    }

    /**
     * Both public callbacks extend this so one field can hold either; each reply casts it back to
     * the type matching the API that was used.
     */
    private interface TransactionsListCommonCallback {
        void onAuthError(String errorMesasge);
        void onTransactionSended();
        void transactionError(String processError);
    }

    public interface TransactionsListCallback extends TransactionsListCommonCallback{
        void onSuccess(final List<Transaction> success);
    }

    public interface TransactionsListExCallback extends TransactionsListCommonCallback{
        void onSuccess(final List<TransactionEx> success);
    }

    private static TransactionsListModel instance;
    private TransactionsListCommonCallback callback;
    private Context context;
    private boolean exApi = false;
    private GetTransactionsListParams params;
    private GetTransactionsListExParams paramsEx;
    private TransactionsListRestWrapper wrapperCallback;
    /**
     * Incremented on every send; each wrapper captures the value current when it was built and
     * compares it on every reply.
     */
    private int requestId;

    private TransactionsListModel() {
    }

    /**
     * Built with the login and password of whichever params match `exApi`, so those params must be
     * non-null; `sendRequest` nulls the field first, so every request gets a fresh wrapper bound
     * to the new id.
     */
    private TransactionsListRestWrapper getRestWrapper() {
        if (wrapperCallback == null) {
            // Replies of a wrapper replaced by a newer request are ignored.
            final int id = requestId;
            wrapperCallback = new TransactionsListRestWrapper(context, exApi ? paramsEx.getLogin() : params.getLogin(),
                    exApi ? paramsEx.getPassword() : params.getPassword(),
                    new TransactionsListRestWrapper.TransactionsListRestWrapperIntf() {
                @Override
                public void onProcessReturned(final List<Transaction> transactions) {
                    // Example: request 1 is sent, then request 2 raises `requestId` to 2; late
                    // replies from the first wrapper still carry id 1 and return here.
                    if (id != requestId)
                        return;
                    // Clearing the params lets a later `start` with equal params send anew instead
                    // of being skipped.
                    params = null;
                    ((TransactionsListCallback)callback).onSuccess(transactions);
                }

                @Override
                public void onProcessExReturned(final List<TransactionEx> transactions) {
                    if (id != requestId)
                        return;
                    // Only in extended mode does `callback` hold a `TransactionsListExCallback`,
                    // which the cast below needs.
                    if (!exApi)
                        return;
                    paramsEx = null;
                    ((TransactionsListExCallback)callback).onSuccess(transactions);
                }

                @Override
                public void onProcessError(final String processError) {
                    if (id != requestId)
                        return;
                    // Both sets are cleared so a retry with the same params is sent rather than
                    // treated as pending.
                    params = null;
                    paramsEx = null;
                    callback.transactionError(processError);
                }

                @Override
                public void onAuthError(final String authError) {
                    if (id != requestId)
                        return;
                    params = null;
                    paramsEx = null;
                    callback.onAuthError(authError);
                }
            });
        }
        return wrapperCallback;
    }

    /**
     * Context and callback are updated even when no request is sent, so a pending reply reaches
     * the newly given callback.
     */
    public void start(Context context, final TransactionsListCallback callback,
                      final GetTransactionsListParams params) {
        exApi = false;
        setContext(context);
        setCallback(callback);
        // Equal params are only still stored while their request awaits a reply; in that case the
        // pending reply is reused.
        if (this.params != null && this.params.equals(params))
            return;
        // Dropping the extended params keeps a later `startEx` from matching a stale query.
        paramsEx = null;
        this.params = params;
        sendRequest();
    }

    public void startEx(Context context, final TransactionsListExCallback callback,
                      final GetTransactionsListExParams params) {
        exApi = true;
        setContext(context);
        setCallback(callback);
        if (paramsEx != null && paramsEx.equals(params))
            return;
        this.params = null;
        paramsEx = params;
        sendRequest();
    }

    /**
     * Maps ALL and PAYMENT to the matching operation; any other type, including null, goes out as
     * REFUND.
     */
    private void sendRequest() {
        requestId++;
        wrapperCallback = null;
        if (!exApi)
            getRestWrapper().sendProcess(params.getCount(), params.getOffset(),
                    params.getType() == TransactionType.ALL ? Consts.TypeOperation.ALL :
                            params.getType() == TransactionType.PAYMENT ? Consts.TypeOperation.PAYMENT : Consts.TypeOperation.REFUND);
        else
            getRestWrapper().sendProcessEx(paramsEx.getCount(), paramsEx.getOffset(),
                    paramsEx.getSearchText(), paramsEx.isWithoutRefunds());
        // Reported once the send call has returned, before any reply arrives.
        callback.onTransactionSended();
    }

    public void setCallback(final TransactionsListCommonCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
