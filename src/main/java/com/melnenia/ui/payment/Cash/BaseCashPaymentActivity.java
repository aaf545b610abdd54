/*
 * Abstract cash payment base; adds nothing to BasePaymentActivity.
 */
package com.melnenia.ui.payment.Cash;

import com.melnenia.ui.payment.BasePaymentActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseCashPaymentActivity extends BasePaymentActivity {
}
