/*
 * Second concrete bill payment fragment, inheriting all behavior from FBaseBillPayment.
 */
package com.melnenia.ui.receipt;

public class TFBillPayment extends FBaseBillPayment{
}
