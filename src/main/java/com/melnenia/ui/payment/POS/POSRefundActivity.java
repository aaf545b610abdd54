/*
 * POS refund activity that adds nothing to POSPaymentActivity and inherits it whole.
 */
package com.melnenia.ui.payment.POS;

public class POSRefundActivity extends POSPaymentActivity {
}
