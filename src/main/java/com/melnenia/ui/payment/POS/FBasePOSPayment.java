/*
 * Shared base for POS payment fragments. It shows the basket's discounted total, starts a POS
 * terminal transaction when confirm is pressed, and on an OnError event passes the error to
 * getErrorView and replaceStatusView. Subclasses change the shown amount through updateUI and the
 * kind of transaction through getOperationType.
 */
package com.melnenia.ui.payment.POS;

import android.widget.Button;
import android.widget.TextView;

import com.melnenia.eventbus_events.OnError;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.ui.payment.FBasePayment;
import com.melnenia.ui.view.payment.ViewError;
import com.melnenia.utils.Utils;

public abstract class FBasePOSPayment extends FBasePayment {

    protected String TAG = FBasePOSPayment.class.getSimpleName();

    /**
     * These view fields stay null until a subclass binds them. updateUI reads them, so init must
     * run only after binding.
     */
    protected Button btnConfirm;
    protected TextView tvPaymentProcessInstruction;
    protected TextView tvPaymentAmount;
    protected TextView tvPaymentHeader;

    public void onEvent(OnError event) {
        replaceStatusView(getErrorView(event.error, new ViewError.ViewErrorIntf() {
            @Override
            public void onOkClicked() {

            }
        }));
    }

    @Override
    public void startTransaction() {

    }

    public void init() {
        updateUI();
    }

    protected void updateUI() {
        tvPaymentAmount.setText(Utils.priceFormat(basketController.getTotalPriceWithDiscount().doubleValue()));
    }

    public void onConfirmBtnClick() {
        // The operation type comes from getOperationType, so refund subclasses reuse this method
        // unchanged.
        transactionControllerFabric.startTransaction(context, PaymentMethod.TERMINAL, TerminalType.POS, getOperationType());
    }

    protected MelneNiaApi.OperationType getOperationType() {
        return MelneNiaApi.OperationType.PAYMENT;
    }
}
