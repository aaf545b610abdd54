/*
 * Cash refund controller. It fixes the payment method to CASH and the terminal type to NO, and
 * leaves the whole refund flow to RefundController. Unlike the cash payment controller, it takes
 * no offline-mode dependency.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;

import javax.inject.Inject;

public class CashRefundController extends RefundController {

    @Inject
    public CashRefundController(Context context, TransactionCompletionController transactionCompletionController,
                                BasketController basketController, PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
    }

    @Override
    protected PaymentMethod getPaymentMethod() {
        return PaymentMethod.CASH;
    }

    /**
     * NO marks that this refund uses no card terminal.
     */
    @Override
    protected TerminalType getTerminalType() {
        return TerminalType.NO;
    }
}
