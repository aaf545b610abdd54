/*
 * Base for sale operations. It builds the PaymentParams for a purchase from the saved customer,
 * the logged-in user and the basket totals, and reports PAYMENT as the operation type. Subclasses
 * supply only the terminal type and payment method.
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

public abstract class PaymentController extends TransactionController {
    public  PaymentController(Context context, TransactionCompletionController transactionCompletionController, BasketController basketController, PrinterController printerController) {
        super(context, transactionCompletionController, basketController, printerController);
    }

    @Override
    protected PaymentParams getPaymentParams() {
        Customer customer = DataHelper.getCustomer(context);
        User user = Global.getUser(context);
        // The amount is the basket total after discount, and the discount sum is passed alongside
        // it. The last argument, a refund transaction, is null because a payment refers to no
        // earlier transaction.
        return new PaymentParams(user.getLogin(), user.getPsw(), customer.getPhone(),
                customer.getEmail(), basketController.getDescription(context), basketController.getTotalPriceWithDiscount(),
                basketController.getDiscountSumm(), customer.getSignature(), this.getOperationType(), getPaymentMethod(), getTerminalType(), null);
    }

    @Override
    public double getPaymentAmount() {
        // Comes from the same basket call as the amount placed in PaymentParams, so the displayed
        // amount and the amount sent agree.
        return basketController.getTotalPriceWithDiscount();
    }

    @Override
    protected String getProgressMessage() {
        return context.getString(R.string.send_payment);
    }

    @Override
    public MelneNiaApi.OperationType getOperationType() {
        return MelneNiaApi.OperationType.PAYMENT;
    }
}
