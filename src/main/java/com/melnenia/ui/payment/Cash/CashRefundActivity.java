package com.melnenia.ui.payment.Cash;

import com.melnenia.R;

import org.androidannotations.annotations.EActivity;

/**
 * Uses the BaseCashPaymentActivity parent of the cash payment screen, with a layout of its own that
 * holds the refund fragment.
 */
@EActivity(R.layout.cash_refund_activity_layout)
public class CashRefundActivity extends BaseCashPaymentActivity {
}
