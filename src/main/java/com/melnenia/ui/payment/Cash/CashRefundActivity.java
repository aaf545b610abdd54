package com.melnenia.ui.payment.Cash;

import com.melnenia.R;

import org.androidannotations.annotations.EActivity;

/**
 * Uses the same layout and BaseCashPaymentActivity parent as the cash payment screen.
 */
@EActivity(R.layout.activity_cash_payment)
public class CashRefundActivity extends BaseCashPaymentActivity {
}
