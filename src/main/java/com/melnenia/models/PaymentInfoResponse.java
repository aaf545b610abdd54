/*
 * Wraps a single TransactionEx named operation; the field is protected, so subclasses may assign
 * it directly.
 */
package com.melnenia.models;

import com.melnenia.lib.beans.TransactionEx;

public class PaymentInfoResponse {

    protected TransactionEx operation;

    public TransactionEx getOperation() {
        return operation;
    }

    public void setOperation(TransactionEx operation) {
        this.operation = operation;
    }
}
