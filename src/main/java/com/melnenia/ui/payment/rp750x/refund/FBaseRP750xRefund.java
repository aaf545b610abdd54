/*
 * Builds the request parameters for a refund that runs through the card terminal fragment.
 */
package com.melnenia.ui.payment.rp750x.refund;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.ui.payment.rp750x.FBaseRP750xPayment;

public abstract class FBaseRP750xRefund extends FBaseRP750xPayment
{

    @Override
    protected PaymentParams getPaymentParams()
    {
        // Sets the shared currentOperation field as a side effect, so code that reads it after
        // this call sees REFUND rather than a payment type.
        currentOperation = MelneNiaApi.OperationType.REFUND;
        User user = Global.getUserN(context);
        // Login and password come from the stored user, while description, amount and the
        // transaction being refunded come from basketController; the 0d argument is fixed and the
        // method is TERMINAL.
        return new PaymentParams(user.getLogin(),
                                 user.getPsw(),
                                 null,
                                 null,
                                 basketController.getRefundDescription(),
                                 basketController.getRefundAmount(),
                                 0d,
                                 null,
                                 currentOperation,
                                 PaymentMethod.TERMINAL,
                                 Global.getTerminalType(context),
                                 basketController.getRefundTransaction());
    }
}
