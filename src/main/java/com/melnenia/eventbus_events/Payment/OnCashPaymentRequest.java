/*
 * Class without state, so its type is the only information an instance holds.
 */
package com.melnenia.eventbus_events.Payment;

public class OnCashPaymentRequest {
}
