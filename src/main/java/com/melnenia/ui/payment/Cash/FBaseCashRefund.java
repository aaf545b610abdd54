/*
 * Abstract cash refund fragment: startTransaction, which FBasePayment.show calls, asks
 * transactionControllerFabric for a CASH, TerminalType.NO, REFUND operation.
 */
package com.melnenia.ui.payment.Cash;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.ui.payment.FBasePayment;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class FBaseCashRefund extends FBasePayment {

    /**
     * Hides the inherited TAG field with this class's simple name.
     */
    protected String TAG = FBaseCashRefund.class.getSimpleName();

    @Override
    public void startTransaction() {
        transactionControllerFabric.startTransaction(context, PaymentMethod.CASH, TerminalType.NO, MelneNiaApi.OperationType.REFUND);
    }
}
