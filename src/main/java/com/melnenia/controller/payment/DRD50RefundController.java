/*
 * Refund on the DATECS_DRD50 terminal, following the same signature gate as the DRD50 payment. If
 * no fiscal printer is connected, startTransaction moves to NEED_SIGN instead of starting the
 * inherited refund. signatureAdded restarts the refund once DataHelper's customer has a signature.
 * canBack sends a permitted back step to signature entry while one is needed.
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

public class DRD50RefundController extends RefundController {

    @Inject
    public DRD50RefundController(Context context, TransactionCompletionController transactionCompletionController,
                                 BasketController basketController, PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
    }

    @Override
    public void startTransaction(Context context) {
        // With no fiscal printer, the refund waits in NEED_SIGN until signatureAdded.
        if(!needSignature())
            super.startTransaction(context);
        else
            changeState(PaymentState.NEED_SIGN, "");
    }

    /**
     * Evaluated on every call, so the printer's current connection decides.
     */
    private boolean needSignature() {
        return !printerController.isFiscalPrinterConnected(context);
    }

    @Override
    public void signatureAdded(Context context) {
        // Assigned directly, without changeState, so the inherited start proceeds from FINISHED.
        paymentState = PaymentState.FINISHED;
        // Without a stored signature the state returns to NEED_SIGN, so the prompt repeats.
        if(DataHelper.getCustomer(context).getSignature() == null)
            changeState(PaymentState.NEED_SIGN, "");
        else
            super.startTransaction(context);
    }

    @Override
    public boolean canBack() {
        //Если нужна подпись, вместо возврата назад переходим к её вводу.
        if(super.canBack() && needSignature() && !getPaymentState().equals(PaymentState.NEED_SIGN)) {
            // False blocks back navigation. When already in NEED_SIGN, super.canBack decides.
            changeState(PaymentState.NEED_SIGN, "");
            return false;
        } else
            return super.canBack();
    }

    @Override
    protected PaymentMethod getPaymentMethod() {
        return PaymentMethod.TERMINAL;
    }

    @Override
    protected TerminalType getTerminalType() {
        return TerminalType.DATECS_DRD50;
    }
}
