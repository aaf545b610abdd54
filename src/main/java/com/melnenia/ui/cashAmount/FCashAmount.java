/*
 * Concrete cash-amount fragment whose TAG shadows the base one with its own simple name.
 */
package com.melnenia.ui.cashAmount;

public class FCashAmount extends FBaseCashAmount {

    protected String TAG = FCashAmount.class.getSimpleName();

}
