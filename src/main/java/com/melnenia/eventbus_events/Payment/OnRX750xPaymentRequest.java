/*
 * The class body is empty, so instances store no values.
 */
package com.melnenia.eventbus_events.Payment;

public class OnRX750xPaymentRequest {
}
