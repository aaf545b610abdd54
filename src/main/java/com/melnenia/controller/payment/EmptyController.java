/*
 * Placeholder transaction controller. Every hook answers with null, zero or an empty string: no
 * operation type, payment method, terminal type or payment parameters, and an amount of 0. It has
 * no @Inject constructor, so code builds it directly with the four shared dependencies.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.rest.params.PaymentParams;

public class EmptyController extends TransactionController implements TransactionControllerInterface {

    public EmptyController(Context context, TransactionCompletionController transactionCompletionController, BasketController basketController, PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
    }

    @Override
    public MelneNiaApi.OperationType getOperationType() {
        // Null here matches ControllerKey's handling of a null operation type in equals.
        return null;
    }

    @Override
    public double getPaymentAmount() {
        // Zero amount, since no payment is described.
        return 0;
    }

    @Override
    protected PaymentMethod getPaymentMethod() {
        return null;
    }

    @Override
    protected TerminalType getTerminalType() {
        return null;
    }

    @Override
    protected PaymentParams getPaymentParams() {
        return null;
    }

    @Override
    protected String getProgressMessage() {
        return "";
    }
}
