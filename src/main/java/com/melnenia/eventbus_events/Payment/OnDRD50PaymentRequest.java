/*
 * Carries no payload because the class body declares nothing.
 */
package com.melnenia.eventbus_events.Payment;

public class OnDRD50PaymentRequest {
}
