/*
 * An activity on the rp750x_payment_layout layout that takes all its behavior from
 * BaseRP750xPaymentActivity.
 */
package com.melnenia.ui.activities.rp750x;

import com.melnenia.ui.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.rp750x_payment_layout)
public class RP750xPaymentActivity extends BaseRP750xPaymentActivity {
}
