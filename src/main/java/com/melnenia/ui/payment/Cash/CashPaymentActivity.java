package com.melnenia.ui.payment.Cash;

import com.melnenia.R;

import org.androidannotations.annotations.EActivity;

/**
 * Cash payment screen, built from the cash_payment_activity_layout layout.
 */
@EActivity(R.layout.cash_payment_activity_layout)
public class CashPaymentActivity extends BaseCashPaymentActivity {
}
