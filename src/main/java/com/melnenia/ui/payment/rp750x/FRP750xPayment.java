/*
 * Card payment fragment for this terminal, adding only its own tag.
 */
package com.melnenia.ui.payment.rp750x;

public class FRP750xPayment extends FBaseRP750xPayment {

    protected String TAG = FRP750xPayment.class.getSimpleName();

}
