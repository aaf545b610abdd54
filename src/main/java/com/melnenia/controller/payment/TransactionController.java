/*
 * Drives one payment or refund through MelneNiaApi and turns the API's callbacks into a state
 * shared with the UI. startTransaction builds PaymentParams from the subclass, marks fiscal
 * printing and hands a callback to the API. Each callback method moves paymentState and
 * stateMessage through changeState, which posts OnTransactionStateUpdated so listeners re-read
 * getPaymentState and getStateMessage. A new transaction starts only from FINISHED, so
 * finishPayment must be called after a result before the next start. A timer returns to the
 * waiting-for-card state if no result arrives after a card is detected.
 */
package com.melnenia.controller.payment;

import android.content.Context;
import android.util.Log;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.eventbus_events.Payment.peymentProcess.OnCardHolderSelection;
import com.melnenia.eventbus_events.Payment.peymentProcess.OnTransactionStateUpdated;
import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.models.PaymentModelIntf;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.models.payment.PaymentState;
import com.melnenia.ui.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class TransactionController {
    protected Context context;
    protected PrinterController printerController;
    protected TransactionCompletionController transactionCompletionController;
    /**
     * Starts as FINISHED, the only state from which startTransaction launches a request.
     */
    protected PaymentState paymentState = PaymentState.FINISHED;
    protected String stateMessage;
    protected Timer cardInitializationTimer;
    /**
     * Kept from the last transactionError so that finishPayment can mark its error as read.
     */
    protected TransactionResult transactionErorrResult;

    protected BasketController basketController;

    public TransactionController(Context context, TransactionCompletionController transactionCompletionController, BasketController basketController, PrinterController printerController){
        this.context = context;
        this.transactionCompletionController = transactionCompletionController;
        this.basketController = basketController;
        this.printerController = printerController;
    }

    public PaymentState getPaymentState(){
        return paymentState;
    }

    protected abstract PaymentParams getPaymentParams();
    protected abstract TerminalType getTerminalType();
    protected abstract PaymentMethod getPaymentMethod();

    public abstract MelneNiaApi.OperationType getOperationType();
    public abstract double getPaymentAmount();
    protected abstract String getProgressMessage();

    public void startTransaction(Context context){
        // Only FINISHED starts a request. Any other state, including ERROR or SUCCESS before
        // finishPayment, skips the API call.
        if (paymentState == PaymentState.FINISHED) {
            paymentState = PaymentState.STARTED;
            try {
                PaymentParams paymentParams = getPaymentParams();
                // Tells the API whether a fiscal printer is connected when the transaction starts.
                paymentParams.setFiscal(printerController.isFiscalPrinterConnected(context));
                MelneNiaApi.getInstance().startTransaction(context, paymentParams, getPaymentModelCallback());
            } catch (MelneNiaException e) {
                // Building params or starting can throw MelneNiaException; the state then becomes
                // ERROR with the exception's message.
                changeState(PaymentState.ERROR, e.getMessage());
            }
        }
        // Posted in every case, including when the guard skipped the start, so listeners always
        // refresh. After an exception this is the second event; the first comes from changeState.
        EventBus.getDefault().post(new OnTransactionStateUpdated());
    }

    protected PaymentModelIntf.PaymentModelCallback getPaymentModelCallback(){
        return new PaymentModelIntf.PaymentModelCallback() {
            @Override
            public void transactionSuccess(TransactionResult result) {
                Log.d("TransactionController", "transaction success");
                // Cancels the card timer first so that a pending task cannot later overwrite
                // SUCCESS with CARD_NOT_READ.
                stopCardInitializaiton();

                // The completion controller is updated before the state change, so listeners
                // reacting to SUCCESS find the result already recorded.
                transactionCompletionController.update(result.getTransactionResult());

                changeState(PaymentState.SUCCESS, "");
            }

            @Override
            public void transactionError(TransactionResult result) {
                transactionErorrResult = result;
                stopCardInitializaiton();
                Log.d("TransactionController", "transaction error");
                changeState(PaymentState.ERROR, result.getError(getOperationType()));
            }

            @Override
            public void requestSended() {
                Log.d("TransactionController", "request send");
                changeState(PaymentState.SEND_REQUEST_TO_SERVER, getProgressMessage());
            }

            @Override
            public void fallback(String errorMessage) {
                Log.d("TransactionController", "fallback");
                stopCardInitializaiton();

                changeState(PaymentState.FALLBACK, errorMessage);
            }

            @Override
            public void disconnected() {
                Log.d("TransactionController", "disconnect");
                stopCardInitializaiton();
                changeState(PaymentState.NO_READER, "");
            }

            @Override
            public void connected() {
                Log.d("TransactionController", "getDevices");

                // Asks for a card once the reader is connected; unlike the other callbacks, it
                // leaves the card timer running.
                changeState(PaymentState.CARD_NOT_READ, context.getString(R.string.wait_swipe_or_insert_card));
            }

            @Override
            public void cardDetected() {
                Log.d("TransactionController", "card detected");

                // PROGRESS blocks canBack. The timer started below returns the state to
                // CARD_NOT_READ unless a result callback cancels it within 20 seconds.
                changeState(PaymentState.PROGRESS, getProgressMessage());
                startCardInitializationTimer();
            }

            @Override
            public void authError(String authMessage) {
                Log.d("TransactionController", "auth error");
                stopCardInitializaiton();

                changeState(PaymentState.ERROR, authMessage);
                // Posted after the ERROR state event, as a separate signal for authentication
                // handling.
                EventBus.getDefault().post(new OnAuthFailed());
            }

            @Override
            public void applicationSelection(List<String> listOfApplicationNames) {
                Log.d("TransactionController", "card holder selection");
                stopCardInitializaiton();
                // Does not change the state. The list is handed to listeners, and
                // onCardHolderSelect takes the chosen index.
                EventBus.getDefault().post(new OnCardHolderSelection(listOfApplicationNames));
            }
        };
    }

    public void resetOnFallBack(Context context){
        // Set directly rather than through changeState, so stateMessage keeps its old text. The
        // event posted inside startTransaction is what notifies listeners.
        paymentState = PaymentState.CARD_NOT_READ;
        startTransaction(context);
    }

    public void finishPayment(){
        // Marks the stored error as read for this operation type before resetting.
        if (transactionErorrResult != null)
            transactionErorrResult.errorReaded(getOperationType());

        // Returning to FINISHED is what lets the next startTransaction go ahead; no event is
        // posted here.
        paymentState = PaymentState.FINISHED;
    }

    public void onCardHolderSelect(int index) {
        // A non-negative index selects that card application. Any negative value stops the
        // transaction and reports ERROR with a fixed message.
        if (index >= 0)
            MelneNiaApi.getInstance().setApplicationSelected(index);
        else {
            MelneNiaApi.getInstance().stopTransaction();
            changeState(PaymentState.ERROR, "Операция отменена пользователем");
        }
    }

    protected void startCardInitializationTimer(){
        // Cancels any earlier timer so that at most one timeout is pending.
        stopCardInitializaiton();
        cardInitializationTimer = new Timer();
        cardInitializationTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own background thread, so this state change and its event
                // come from that thread.
                changeState(PaymentState.CARD_NOT_READ, context.getString(R.string.wait_swipe_or_insert_card));
            }
        }, 20000);
    }

    protected void stopCardInitializaiton(){
        if (cardInitializationTimer != null) {
            cardInitializationTimer.cancel();
            cardInitializationTimer = null;
        }
    }

    public void signatureAdded(Context context){

    }

    /**
     * Single place that updates both fields and notifies listeners. resetOnFallBack and
     * finishPayment assign paymentState directly and so post nothing themselves.
     */
    protected void changeState(PaymentState state, String message) {
        paymentState = state;
        stateMessage = message;
        EventBus.getDefault().post(new OnTransactionStateUpdated());
    }

    public String getStateMessage(){
        return stateMessage;
    }

    public boolean canBack() {
        // Back navigation is refused only while the state is PROGRESS.
        return paymentState != PaymentState.PROGRESS;
    }

    public void stopTransaction(){
        // Only asks the API to stop; paymentState is not changed here.
        MelneNiaApi.getInstance().stopTransaction();
    }
}
