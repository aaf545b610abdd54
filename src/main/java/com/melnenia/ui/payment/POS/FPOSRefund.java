/*
 * POS refund screen. updateUI replaces the button label, help text and header with refund strings,
 * and shows the basket's refund amount instead of the discounted total.
 */
package com.melnenia.ui.payment.POS;

import com.melnenia.ui.R;
import com.melnenia.utils.Utils;

public class FPOSRefund extends FBasePOSRefund {

    @Override
    protected void updateUI() {
        btnConfirm.setText(R.string.f_pos_refund_btn_text);
        tvPaymentProcessInstruction.setText(R.string.f_pos_refund_help_text);
        tvPaymentHeader.setText(R.string.f_card_refund_header);
        tvPaymentAmount.setText(Utils.priceFormat(basketController.getRefundAmount()));
    }

}
