/*
 * Handles POS-terminal card payments by first offering each transaction to OfflineModeController,
 * falling back to the inherited online flow only when that controller declines it. It also serves
 * as that controller's listener, turning its start and finish notices into payment state changes.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.eventbus_events.Payment.peymentProcess.OnTransactionStateUpdated;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.models.payment.PaymentState;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class POSPaymentController extends PaymentController
        implements OfflineModeController.OfflineModeControllerIntf {
    protected OfflineModeController offlineModeController;

    @Inject
    public POSPaymentController(Context context, TransactionCompletionController transactionCompletionController,
                                BasketController basketController, OfflineModeController offlineModeController,
                                PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
        this.offlineModeController = offlineModeController;
    }

    @Override
    public void startTransaction(Context context) {
        // A new transaction starts only from FINISHED; in any other state, listeners are just told
        // to refresh the current state.
        if (paymentState == PaymentState.FINISHED) {
            // tryPosPayment returns true for terminal/POS params, so super.startTransaction runs
            // only for params naming another method or terminal.
            if (!offlineModeController.tryPosPayment(context, getPaymentParams(),
                    transactionCompletionController, this)) {
                super.startTransaction(context);
            }
        } else {
            EventBus.getDefault().post(new OnTransactionStateUpdated());
        }
    }

    @Override
    protected TerminalType getTerminalType() {
        return TerminalType.POS;
    }

    @Override
    protected PaymentMethod getPaymentMethod() {
        return PaymentMethod.TERMINAL;
    }

    @Override
    public void onStartPayment() {
        changeState(PaymentState.SEND_REQUEST_TO_SERVER, getProgressMessage());
    }

    @Override
    public void onFinishPayment(boolean success, String message) {
        // Success also covers payments stored offline; failures carry the library's or the offline
        // controller's message.
        if (success) {
            changeState(PaymentState.SUCCESS, "");
        } else {
            changeState(PaymentState.ERROR, message);
        }
    }
}
