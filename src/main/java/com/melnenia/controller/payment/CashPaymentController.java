/*
 * Handles cash payments. startTransaction acts only when paymentState is FINISHED. It first offers
 * the payment to the injected OfflineModeController through tryCashPayment, passing this
 * controller as the listener, and falls back to the inherited transaction flow when that call
 * returns false. onStartPayment and onFinishPayment turn progress reports into state changes, and
 * SUCCESS or ERROR ends the attempt.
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

public class CashPaymentController extends PaymentController implements OfflineModeController.OfflineModeControllerIntf {

    /**
     * Set once in the constructor and consulted on every startTransaction call.
     */
    protected OfflineModeController offlineModeController;

    @Inject
    public CashPaymentController(Context context, TransactionCompletionController transactionCompletionController,
                                 BasketController basketController, OfflineModeController offlineModeController,
                                 PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
        this.offlineModeController = offlineModeController;
    }

    @Override
    public void startTransaction(Context context) {
        // A new attempt starts only from FINISHED. In any other state the event is posted instead,
        // so listeners refresh their view of the transaction already running rather than a second
        // one starting.
        if (paymentState == PaymentState.FINISHED) {
            // A true result means the offline controller took the payment and will report back
            // through this object's callbacks. A false result sends the payment through the base
            // PaymentController path.
            if (!offlineModeController.tryCashPayment(context, getPaymentParams(), transactionCompletionController, this)) {
                super.startTransaction(context);
            }
        } else {
            EventBus.getDefault().post(new OnTransactionStateUpdated());
        }
    }

    @Override
    protected TerminalType getTerminalType() {
        return TerminalType.NO;
    }

    @Override
    protected PaymentMethod getPaymentMethod() {
        return PaymentMethod.CASH;
    }

    @Override
    public void onStartPayment() {
        // Shows the progress message while the request is pending.
        changeState(PaymentState.SEND_REQUEST_TO_SERVER, getProgressMessage());
    }

    @Override
    public void onFinishPayment(boolean status, String message) {
        // Success passes an empty string. A failure carries the callback's message into the ERROR
        // state.
        if (status) {
            changeState(PaymentState.SUCCESS, "");
        } else {
            changeState(PaymentState.ERROR, message);
        }
    }
}
