/*
 * Runs one card payment or refund on a Lifehub terminal, then records it with the backend,
 * reporting each stage to a listener. Callers set the operation data and listener, then call
 * start, which launches the terminal operation. When the terminal succeeds, its response becomes
 * PosData and PaymentParams for offlineModeController.tryPosPayment. If the terminal fails, the
 * error is reported at once; if the backend fails, the terminal's last operation is cancelled
 * before the error is reported. The shared progressStage field stops a repeated start from
 * launching a second operation and lets it re-report the current stage instead.
 */
package com.melnenia.controller.payment;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.controller.printer.devices.lifehub.TerminalPurchaseResponse;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.PosData;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.models.Customer;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import javax.inject.Inject;

public class LifehubTerminalPaymentController {

    /**
     * Stages of one operation; only ReadyToWork lets start launch a terminal call, and both
     * success and raiseError return here.
     */
    private enum ProgressStage {
        ReadyToWork,
        TerminalProcessing,
        RequestProcessing,
        TerminalOperationCancelling
    }

    /**
     * Every call through this listener is null-checked, so it may be unset or replaced between
     * calls; start then re-sends the current stage to the new listener.
     */
    private LifehubTerminalPaymentControllerIntf intf;
    private MelneNiaApi.OperationType operationType;
    private double amount;
    /**
     * Used only for refunds, where it is passed to terminalRefund.
     */
    private String rrn;

    private ProgressStage progressStage = ProgressStage.ReadyToWork;
    /**
     * Holds the backend's failure message while the terminal cancel runs, then becomes the first
     * line of the reported error.
     */
    private String errorMessage = "";

    protected PrinterController printerController;
    protected OfflineModeController offlineModeController;
    protected TransactionCompletionController transactionCompletionController;
    protected BasketController basketController;

    @Inject
    public LifehubTerminalPaymentController(PrinterController printerController,
                                            OfflineModeController offlineModeController,
                                            TransactionCompletionController transactionCompletionController,
                                            BasketController basketController) {
        this.printerController = printerController;
        this.offlineModeController = offlineModeController;
        this.transactionCompletionController = transactionCompletionController;
        this.basketController = basketController;
    }

    public MelneNiaApi.OperationType getOperationType() {
        return operationType;
    }

    /**
     * Must be called before start, which reads these fields; any operation type other than PAYMENT
     * is treated as a refund.
     */
    public void setData(MelneNiaApi.OperationType operationType, double amount, String rrn) {
        this.operationType = operationType;
        this.amount = amount;
        this.rrn = rrn;
    }

    public void setIntf(LifehubTerminalPaymentControllerIntf intf) {
        this.intf = intf;
    }

    public String getTerminalName(Context context) {
        return printerController.getLifehub().getSelectedTerminal(context).getName();
    }

    /**
     * Calling start again while an operation is pending starts nothing new and only repeats the
     * notification for the current stage.
     */
    public void start(Context context) {
        if (progressStage == ProgressStage.ReadyToWork) {
            //start the terminal
            if (intf != null)
                intf.terminalStarted();

            // The stage is changed before the terminal call, so a repeated start during terminal
            // work only re-notifies.
            progressStage = ProgressStage.TerminalProcessing;

            BaseWaitingTask.Listener listener = terminalTransactionListener(context);
            if (operationType == MelneNiaApi.OperationType.PAYMENT) {
                printerController.getLifehub().terminalPurchase(context, amount, listener);
            } else {
                printerController.getLifehub().terminalRefund(context, amount, rrn, listener);
            }
        } else if (progressStage == ProgressStage.TerminalProcessing) {
            if (intf != null)
                intf.terminalStarted();
        } else if (progressStage == ProgressStage.RequestProcessing) {
            if (intf != null)
                intf.requestStarted();
        } else {
            if (intf != null)
                intf.cancelStarted();
        }
    }

    /**
     * After the task finishes, the result is read from the shared Lifehub object (success flag,
     * response, error text), not from the listener itself.
     */
    private BaseWaitingTask.Listener terminalTransactionListener(final Context context) {
        return new BaseWaitingTask.Listener() {
            @Override
            public void finished() {
                if (printerController.getLifehub().isTerminalOperationSuccess()) {
                    apiRequest(context, printerController.getLifehub().getPurchaseResponse());
                } else {
                    raiseError(printerController.getLifehub().getTerminalErrorMessage());
                }
            }
        };
    }

    private void apiRequest(final Context context, TerminalPurchaseResponse terminalPurchaseResponse) {

        // The terminal data is saved through Global before the payment parameters are built and
        // the request is tried.
        PosData posData = mapToPosData(terminalPurchaseResponse);
        Global.setPosData(context, posData);
        PaymentParams paymentParams = getPaymentParams(context);
        offlineModeController.tryPosPayment(context, paymentParams, transactionCompletionController, new OfflineModeController.OfflineModeControllerIntf() {
            @Override
            public void onStartPayment() {
                if (intf != null)
                    intf.requestStarted();
                progressStage = ProgressStage.RequestProcessing;
            }

            @Override
            public void onFinishPayment(boolean success, String message) {
                if (success) {
                    progressStage = ProgressStage.ReadyToWork;
                    if (intf != null)
                        intf.success();
                } else {
                    // The terminal operation already succeeded here, so it is reversed with
                    // terminalCancelLast instead of reporting the error directly.
                    errorMessage = message;
                    cancelRequest(context);
                }
            }
        });
    }

    private void cancelRequest(Context context) {
        progressStage = ProgressStage.TerminalOperationCancelling;
        if (intf != null)
            intf.cancelStarted();

        printerController.getLifehub().terminalCancelLast(context, new BaseWaitingTask.Listener() {
            @Override
            public void finished() {
                // The combined message is the backend error, a newline, then a sentence chosen by
                // whether the cancel itself succeeded.
                String message = errorMessage + "\n" + (printerController.getLifehub().isTerminalOperationSuccess() ? "Была произведена отмена операции." : "Не удалось произвести отмену операции.");
                raiseError(message);
            }
        });
    }

    /**
     * Every failure path ends here, so the stage is reset and start can launch a new operation.
     */
    private void raiseError(String message) {
        progressStage = ProgressStage.ReadyToWork;
        //there was a problem
        if (intf != null)
            intf.error(message);
    }

    /**
     * The amount sent to the backend comes from the basket, not from the amount field given to the
     * terminal. Payment sends customer contacts, the discounted total and the discount; refund
     * sends no contacts, a zero discount and the basket's refund transaction.
     */
    private PaymentParams getPaymentParams(Context context) {
        Customer customer = DataHelper.getCustomer(context);
        User user = Global.getUser(context);
        if (operationType == MelneNiaApi.OperationType.PAYMENT) {

            return new PaymentParams(
                    user.getLogin(), user.getPsw(),
                    customer.getPhone(),
                    customer.getEmail(),
                    basketController.getDescription(context),
                    basketController.getTotalPriceWithDiscount(),
                    basketController.getDiscountSumm(),
                    null,
                    operationType, PaymentMethod.TERMINAL, TerminalType.POS,
                    null
                    );
        } else {//refund

            return new PaymentParams(
                    user.getLogin(), user.getPsw(),
                    null,
                    null,
                    basketController.getRefundDescription(),
                    basketController.getRefundAmount(),
                    0.0,
                    null,
                    operationType, PaymentMethod.TERMINAL, TerminalType.POS,
                    basketController.getRefundTransaction()
            );
        }
    }

    private PosData mapToPosData(TerminalPurchaseResponse terminalPurchaseResponse) {
        // Converts milliseconds to whole seconds by integer division, e.g. 1500 ms becomes "1".
        long dateLong = terminalPurchaseResponse.datetime.getTime()/1000;
        // Keeps the first four characters of expire, e.g. "123456" becomes "1234"; empty, null or
        // shorter values give null.
        String expiration = TextUtils.isEmpty(terminalPurchaseResponse.expire) || terminalPurchaseResponse.expire.length() < 4 ? null : terminalPurchaseResponse.expire.substring(0, 4);
        return new PosData(dateLong + "", terminalPurchaseResponse.datetimePos, expiration, terminalPurchaseResponse.tvr, terminalPurchaseResponse.tid, terminalPurchaseResponse.aid, terminalPurchaseResponse.pan, terminalPurchaseResponse.rrn, terminalPurchaseResponse.authCode, terminalPurchaseResponse.rc, terminalPurchaseResponse.appLabel);
    }


    /**
     * Order of calls: terminalStarted, then requestStarted, then success; a terminal failure gives
     * error right after terminalStarted; a backend failure gives cancelStarted, then error.
     */
    public interface LifehubTerminalPaymentControllerIntf {
        void terminalStarted();
        void requestStarted();
        void cancelStarted();
        void success();
        void error(String message);
    }
}
