/*
 * Builds the refund request for the RP750x reader. It takes the user's stored login and password,
 * then the refund description, amount and original transaction held by basketController. It sends
 * these as a TERMINAL payment of the configured terminal type.
 */
package com.melnenia.ui.activities.rp750x.refund;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.ui.activities.rp750x.FBaseRP750xPayment;

import org.androidannotations.annotations.EFragment;

/**
 * Фрагмент ыозрврата с ридером RP750x
 */

@EFragment
public abstract class FBaseRP750xRefund extends FBaseRP750xPayment {

    @Override
    protected PaymentParams getPaymentParams() {
        // currentOperation is an inherited field, so besides being passed in the params it reads
        // REFUND from this call on.
        currentOperation = MelneNiaApi.OperationType.REFUND;
        User user = Global.getUserN(context);
        return new PaymentParams(user.getLogin(),
                user.getPsw(),
                null,
                null,
                basketController.getRefundDescription(),
                basketController.getRefundAmount(),
                0,
                null,
                currentOperation,
                PaymentMethod.TERMINAL,
                Global.getTerminalType(context),
                basketController.getRefundTransaction());
    }
}
