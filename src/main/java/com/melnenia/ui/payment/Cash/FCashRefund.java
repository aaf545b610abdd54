/*
 * Concrete cash refund fragment that reuses the f_cash_payment layout of the payment fragment.
 */
package com.melnenia.ui.payment.Cash;

import com.melnenia.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.f_cash_payment)
public class FCashRefund extends FBaseCashRefund {

    protected String TAG = FCashRefund.class.getSimpleName();

}
