/*
 * Concrete refund activity that adds nothing to its base class.
 */
package com.melnenia.ui.payment.rp750x.refund;

public class RP750xRefundActivity extends BaseRP750xRefundActivity
{

}
