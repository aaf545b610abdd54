/*
 * Abstract cash payment fragment: startTransaction, which FBasePayment.show calls, asks
 * transactionControllerFabric for a CASH, TerminalType.NO, PAYMENT operation.
 */
package com.melnenia.ui.payment.Cash;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.ui.payment.FBasePayment;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class FBaseCashPayment extends FBasePayment {

    /**
     * Hides the inherited TAG field with this class's simple name.
     */
    protected String TAG = FBaseCashPayment.class.getSimpleName();

    @Override
    public void startTransaction() {
        transactionControllerFabric.startTransaction(context, PaymentMethod.CASH, TerminalType.NO, MelneNiaApi.OperationType.PAYMENT);
    }
}
