/*
 * Concrete RP750x refund fragment, shown with the shared f_rp750x_payment layout.
 */
package com.melnenia.ui.activities.rp750x.refund;

import com.melnenia.ui.R;

import org.androidannotations.annotations.EFragment;

/**
 * Фрагмент возрата с ридером RP750x
 */

@EFragment(R.layout.f_rp750x_payment)
public class FRP750xRefund extends FBaseRP750xRefund {

    protected String TAG = FRP750xRefund.class.getSimpleName();
}
