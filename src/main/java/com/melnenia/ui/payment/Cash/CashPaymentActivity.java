package com.melnenia.ui.payment.Cash;

import com.melnenia.R;

import org.androidannotations.annotations.EActivity;

/**
 * Cash payment screen, built from the activity_cash_payment layout.
 */
@EActivity(R.layout.activity_cash_payment)
public class CashPaymentActivity extends BaseCashPaymentActivity {
}
