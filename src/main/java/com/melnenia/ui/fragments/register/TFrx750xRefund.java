/*
 * Runs the same pin pad flow as a refund. Only the request parameters change: REFUND type, the
 * basket's refund description and amount, no customer data, zero discount, and the transaction
 * being refunded. After a successful refund the stored transactions are also cleared.
 */
package com.melnenia.ui.fragments.register;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.params.PaymentParams;

public class TFrx750xRefund
    extends TFrx750xPayment
{

    /**
     * getPaymentParams reads this when the transaction starts, so setTransaction must be called
     * before init.
     */
    protected TransactionEx transaction;


    public void setTransaction(TransactionEx transaction)
    {
        this.transaction = transaction;
    }

    @Override
    protected PaymentParams getPaymentParams()
    {
        User user = Global.getUser(context);
        // The operation type is set to REFUND before the params are built, so error messages and
        // error acknowledgement use the refund type.
        operationType = MelneNiaApi.OperationType.REFUND;
        return new PaymentParams(user.getLogin(),
                                 user.getPsw(),
                                 null,
                                 null,
                                 basketController.getRefundDescription(),
                                 basketController.getRefundAmount(),
                                 0.0,
                                 null,
                                 operationType,
                                 PaymentMethod.TERMINAL,
                                 Global.getTerminalType(context),
                                 transaction);
    }

    @Override
    protected void onTransactionSuccess()
    {
        super.onTransactionSuccess();
        // Runs after the host has been told of success, and clears the transactions held by
        // transactionsController.
        transactionsController.clear();
    }

}
