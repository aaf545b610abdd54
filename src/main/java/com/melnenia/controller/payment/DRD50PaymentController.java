/*
 * Terminal payment on the DATECS_DRD50 device. Before starting, it asks the printer controller
 * whether a fiscal printer is connected. If none is, the customer must sign first: the state moves
 * to NEED_SIGN, and signatureAdded resumes the inherited flow once DataHelper holds a customer
 * signature. canBack reroutes a permitted back step to signature entry while a signature is still
 * needed.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.models.payment.PaymentState;
import com.melnenia.utils.DataHelper;

import javax.inject.Inject;

public class DRD50PaymentController extends PaymentController {

    @Inject
    public DRD50PaymentController(Context context, TransactionCompletionController transactionCompletionController,
                                  BasketController basketController, PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
    }

    @Override
    protected PaymentMethod getPaymentMethod() {
        return PaymentMethod.TERMINAL;
    }

    @Override
    protected TerminalType getTerminalType() {
        return TerminalType.DATECS_DRD50;
    }

    @Override
    public void startTransaction(Context context) {
        // Without a fiscal printer, the transaction waits in NEED_SIGN and restarts only through
        // signatureAdded.
        if(!needSignature())
            super.startTransaction(context);
        else
            changeState(PaymentState.NEED_SIGN, "");
    }

    /**
     * Checked on every call, so connecting or disconnecting the printer changes the answer
     * immediately.
     */
    private boolean needSignature() {
        return !printerController.isFiscalPrinterConnected(context);
    }

    @Override
    public void signatureAdded(Context context) {
        // Set directly, without changeState, so the inherited start runs from FINISHED.
        paymentState = PaymentState.FINISHED;
        // A missing signature returns to NEED_SIGN, repeating until one is stored.
        if(DataHelper.getCustomer(context).getSignature() == null)
            changeState(PaymentState.NEED_SIGN, "");
        else
            super.startTransaction(context);
    }

    @Override
    public boolean canBack() {
        //Если нужна подпись, вместо возврата назад переходим к её вводу.
        if(super.canBack() && needSignature() && !getPaymentState().equals(PaymentState.NEED_SIGN)) {
            // Returning false blocks the back step. Once in NEED_SIGN, the decision falls through
            // to super.canBack.
            changeState(PaymentState.NEED_SIGN, "");
            return false;
        } else
            return super.canBack();
    }
}
