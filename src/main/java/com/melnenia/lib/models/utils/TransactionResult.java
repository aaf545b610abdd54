/*
 * Result object handed to payment callbacks. It wraps a context and gives access to the stored
 * error and payment verification, and can reset the stored order or refund through `OrderHelper`
 * and `Global`.
 */
package com.melnenia.lib.models.utils;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;

public class TransactionResult {
    private Context context;
    /**
     * Stays false unless the two-argument constructor sets it.
     */
    private boolean needRestart = false;

    public TransactionResult(final Context context){
        this.context = context;
    }

    public TransactionResult(final Context context, boolean needRestart) {
        this.context = context;
        this.needRestart = needRestart;
    }

    public boolean isNeedRestart() {
        return needRestart;
    }

    /**
     * Marks the error as read by storing null in its place; the rest of the stored object is kept.
     */
    public void errorReaded(MelneNiaApi.OperationType operationType) {
        OrderHelper.setError(context, null, operationType);
    }

    /**
     * Replaces the stored order or refund with an empty one, dropping its error and finished flag.
     */
    public void transactionCompleted(MelneNiaApi.OperationType operationType) {
        OrderHelper.clear(context, operationType);
    }

    public String getError(MelneNiaApi.OperationType operationType) {
        return OrderHelper.getError(context, operationType);
    }

    public PaymentVerification getTransactionResult() {
        return Global.getPaymentVerification(context);
    }

}
