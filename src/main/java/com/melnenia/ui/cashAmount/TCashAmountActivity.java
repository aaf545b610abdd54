/*
 * Second concrete activity, using BaseCashAmountActivity's behaviour with nothing overridden.
 */
package com.melnenia.ui.cashAmount;

public class TCashAmountActivity extends BaseCashAmountActivity {

}
