/*
 * Empty class, so constructing it needs no arguments and stores nothing.
 */
package com.melnenia.eventbus_events.Payment;

public class OnIAPaymentRequest {
}
