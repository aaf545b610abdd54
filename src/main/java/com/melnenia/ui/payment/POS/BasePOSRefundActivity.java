/*
 * Abstract POS refund activity base with no members beyond BasePaymentActivity.
 */
package com.melnenia.ui.payment.POS;

import com.melnenia.ui.payment.BasePaymentActivity;

public abstract class BasePOSRefundActivity extends BasePaymentActivity {

}
