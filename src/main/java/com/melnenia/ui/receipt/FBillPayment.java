/*
 * Concrete bill payment fragment whose behavior all comes from FBaseBillPayment.
 */
package com.melnenia.ui.receipt;

public class FBillPayment extends FBaseBillPayment {
}
