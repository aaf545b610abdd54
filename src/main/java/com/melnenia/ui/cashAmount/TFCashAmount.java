/*
 * Concrete cash-amount fragment adding only a private TAG set to its own simple name.
 */
package com.melnenia.ui.cashAmount;

public class TFCashAmount extends FBaseCashAmount {

    private String TAG = TFCashAmount.class.getSimpleName();
}
