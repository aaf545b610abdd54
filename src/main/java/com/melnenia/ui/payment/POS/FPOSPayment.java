/*
 * Concrete POS payment fragment that keeps FBasePOSPayment behaviour and has its own TAG field.
 */
package com.melnenia.ui.payment.POS;

public class FPOSPayment extends FBasePOSPayment {

    protected String TAG = FPOSPayment.class.getSimpleName();

}
