/*
 * Concrete activity that takes all behaviour unchanged from BaseInfoPaymentActivity.
 */
package com.melnenia.ui.infoPayment;

public class InfoPaymentActivity extends BaseInfoPaymentActivity {

}
