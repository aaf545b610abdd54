/*
 * Concrete refund card fragment that only adds its own logging tag.
 */
package com.melnenia.ui.payment.rp750x.refund;

public class FRP750xRefund extends FBaseRP750xRefund
{


    // tag for logging
    protected String TAG = FRP750xRefund.class.getSimpleName();

}
