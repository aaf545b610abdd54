/*
 * POS base whose confirm action starts a refund, because it reports OperationType.REFUND instead
 * of PAYMENT.
 */
package com.melnenia.ui.payment.POS;

import com.melnenia.lib.MelneNiaApi;

public abstract class FBasePOSRefund extends FBasePOSPayment {

    @Override
    protected MelneNiaApi.OperationType getOperationType() {
        return MelneNiaApi.OperationType.REFUND;
    }
}
