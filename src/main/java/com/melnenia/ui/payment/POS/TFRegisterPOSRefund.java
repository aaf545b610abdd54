/*
 * Turns the POS payment fragment into a refund screen: it reports the REFUND operation type and
 * relabels the shared payment widgets with refund texts and the basket's refund amount.
 */
package com.melnenia.ui.payment.POS;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.ui.R;
import com.melnenia.utils.Utils;

public class TFRegisterPOSRefund extends TFRegisterPOSPayment {

    @Override
    protected MelneNiaApi.OperationType getOperationType() {
        return MelneNiaApi.OperationType.REFUND;
    }

    @Override
    protected void updateUI() {
        // Writes into widget fields bound from the shared payment layout, so they must be non-null
        // when this runs.
        btnConfirm.setText(R.string.f_pos_refund_btn_text);
        tvPaymentProcessInstruction.setText(R.string.f_pos_refund_help_text);
        tvPaymentHeader.setText(R.string.f_card_refund_header);
        // Shows the basket controller's refund amount, formatted by Utils.priceFormat.
        tvPaymentAmount.setText(Utils.priceFormat(basketController.getRefundAmount()));
    }

}
