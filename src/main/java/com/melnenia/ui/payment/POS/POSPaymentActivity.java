/*
 * Concrete POS payment activity that adds nothing to BasePOSPaymentActivity.
 */
package com.melnenia.ui.payment.POS;

public class POSPaymentActivity extends BasePOSPaymentActivity {
}
