/*
 * Refund variant of the DRD50 register screen. It shows the refund header and the basket's refund
 * amount, reports OperationType.REFUND, and posts OnMenuEnable on the default EventBus each time
 * progress is shown.
 */
package com.melnenia.ui.payment.DRD50;

import com.melnenia.eventbus_events.Menu.OnMenuEnable;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.ui.R;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

public class TFRegisterDRD50Refund extends TFRegisterDRD50Payment {

    @Override
    protected void updateUI() {
        tvPaymentHeader.setText(R.string.card_payment_dialog_refund_header);
        tvPaymentAmount.setText(Utils.priceFormat(basketController.getRefundAmount()));
    }

    @Override
    protected MelneNiaApi.OperationType getOperationType() {
        return MelneNiaApi.OperationType.REFUND;
    }

    /**
     * Enables the menu while the progress is shown.
     */
    @Override
    protected void showProgress(String message) {
        super.showProgress(message);
        // Posted only after the parent's showProgress has run.
        EventBus.getDefault().post(new OnMenuEnable());
    }
}
