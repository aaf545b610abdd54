/*
 * A payment fragment on the f_rp750x_payment layout that takes all its logic from
 * FBaseRP750xPayment.
 */
package com.melnenia.ui.activities.rp750x;

import com.melnenia.ui.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.f_rp750x_payment)
public class FRP750xPayment extends FBaseRP750xPayment {

    protected String TAG = FRP750xPayment.class.getSimpleName();
    
}
