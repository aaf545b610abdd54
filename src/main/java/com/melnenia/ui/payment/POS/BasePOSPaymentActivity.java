/*
 * Abstract POS payment activity with no members, leaving BasePaymentActivity behaviour unchanged.
 */
package com.melnenia.ui.payment.POS;

import com.melnenia.ui.payment.BasePaymentActivity;

public abstract class BasePOSPaymentActivity extends BasePaymentActivity {

}
