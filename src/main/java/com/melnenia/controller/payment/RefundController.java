/*
 * Base for refund operations. It builds PaymentParams from the logged-in user, the customer's
 * signature and the basket's refund data, and reports REFUND as the operation type. Subclasses
 * pick the terminal type and payment method.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.utils.DataHelper;

public abstract class RefundController extends TransactionController {
    public RefundController(Context context, TransactionCompletionController transactionCompletionController, BasketController basketController, PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
    }

    @Override
    protected PaymentParams getPaymentParams() {
        User user = Global.getUser(context);
        Customer customer = DataHelper.getCustomer(context);
        // Phone and email are passed as null and the discount as 0. The amount, description and
        // original transaction all come from the basket's refund fields rather than its cart
        // totals.
        return new PaymentParams(user.getLogin(), user.getPsw(), null,
                null, basketController.getRefundDescription(), basketController.getRefundAmount(),
                0, customer.getSignature(), this.getOperationType(), getPaymentMethod(),
                getTerminalType(), basketController.getRefundTransaction());
    }

    @Override
    public double getPaymentAmount() {
        // Same refund amount that goes into PaymentParams.
        return basketController.getRefundAmount();
    }

    @Override
    public MelneNiaApi.OperationType getOperationType() {
        return MelneNiaApi.OperationType.REFUND;
    }

    @Override
    protected String getProgressMessage() {
        return context.getString(R.string.send_refund);
    }
}
