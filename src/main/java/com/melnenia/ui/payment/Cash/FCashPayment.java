/*
 * Concrete cash payment fragment on the f_cash_payment layout; its TAG hides the inherited one.
 */
package com.melnenia.ui.payment.Cash;

import com.melnenia.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.f_cash_payment)
public class FCashPayment extends FBaseCashPayment {

    protected String TAG = FCashPayment.class.getSimpleName();
}
