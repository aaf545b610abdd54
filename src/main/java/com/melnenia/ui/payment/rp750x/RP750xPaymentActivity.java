/*
 * Payment activity for this terminal, with all behaviour in its base class.
 */
package com.melnenia.ui.payment.rp750x;

public class RP750xPaymentActivity extends BaseRP750xPaymentActivity{
}
