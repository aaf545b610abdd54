/*
 * Refund controller for card terminals of the POS type. It reuses RefundController's request
 * building and fixes the two abstract choices: terminal type POS and payment method TERMINAL. Both
 * values end up in the PaymentParams sent to the API.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;

import javax.inject.Inject;

public class POSRefundController extends RefundController {
    /**
     * Constructed by Dagger through POSRefundController_Factory.
     */
    @Inject
    public POSRefundController(Context context, TransactionCompletionController transactionCompletionController, BasketController basketController, PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
    }

    @Override
    protected TerminalType getTerminalType() {
        return TerminalType.POS;
    }

    @Override
    protected PaymentMethod getPaymentMethod() {
        return PaymentMethod.TERMINAL;
    }
}
