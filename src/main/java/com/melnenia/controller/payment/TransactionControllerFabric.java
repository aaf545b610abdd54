/*
 * Holds one transaction controller per combination of payment method, terminal type and operation
 * type, and tracks which one is current. startTransaction with a method, terminal and operation
 * clears the saved customer signature, records the key and starts that controller.
 * getTransactionController returns the current controller. finishTransaction finishes it and drops
 * the key, after which the default key selects EmptyController.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.models.Customer;
import com.melnenia.utils.DataHelper;

import java.util.HashMap;

import javax.inject.Inject;

public class TransactionControllerFabric{
    /**
     * Lookups use freshly built ControllerKey objects, so they depend on ControllerKey comparing
     * by value rather than by identity.
     */
    private HashMap<ControllerKey,TransactionController> controllers = new HashMap<ControllerKey, TransactionController>();
    private ControllerKey controllerKey;

    @Inject
    public TransactionControllerFabric(
            CashPaymentController cashPaymentController,
            CashRefundController cashRefundController,
            DRD50PaymentController dRD50PaymentController,
            DRD50RefundController dRD50RefundController,
            POSPaymentController pOSPaymentController,
            POSRefundController pOSRefundController
        ) {
        // The no-argument key is the default and maps to an EmptyController built with null
        // dependencies.
        controllers.put(new ControllerKey(), new EmptyController(null, null, null, null));
        controllers.put(new ControllerKey(PaymentMethod.CASH, TerminalType.NO, MelneNiaApi.OperationType.PAYMENT), cashPaymentController);
        controllers.put(new ControllerKey(PaymentMethod.CASH, TerminalType.NO, MelneNiaApi.OperationType.REFUND), cashRefundController);
        controllers.put(new ControllerKey(PaymentMethod.TERMINAL, TerminalType.DATECS_DRD50, MelneNiaApi.OperationType.PAYMENT), dRD50PaymentController);
        controllers.put(new ControllerKey(PaymentMethod.TERMINAL, TerminalType.DATECS_DRD50, MelneNiaApi.OperationType.REFUND), dRD50RefundController);
        controllers.put(new ControllerKey(PaymentMethod.TERMINAL, TerminalType.POS, MelneNiaApi.OperationType.PAYMENT), pOSPaymentController);
        controllers.put(new ControllerKey(PaymentMethod.TERMINAL, TerminalType.POS, MelneNiaApi.OperationType.REFUND), pOSRefundController);
    }

    public ControllerKey getControllerKey() {
        // Falls back lazily to the default key whenever no transaction has been selected.
        if(controllerKey == null)
            controllerKey = new ControllerKey();

        return controllerKey;
    }

    private void startTransaction(Context context){
        controllers.get(getControllerKey()).startTransaction(context);
    }

    public TransactionController getTransactionController() {
        return controllers.get(getControllerKey());
    }

    public void finishTransaction(){
        controllers.get(getControllerKey()).finishPayment();
        // Clearing the key makes later lookups resolve to the default entry.
        controllerKey = null;
    }

    public void startTransaction(Context context, PaymentMethod paymentMethod, TerminalType terminalType, MelneNiaApi.OperationType operationType){
        Customer customer = DataHelper.getCustomer(context);
        // The signature is cleared and saved before the new key is set, so the PaymentParams built
        // next read a customer with no signature from any previous transaction.
        customer.setSignature(null);
        DataHelper.setCustomer(context, customer);
        controllerKey = new ControllerKey(paymentMethod, terminalType, operationType);
        startTransaction(context);
    }
}
