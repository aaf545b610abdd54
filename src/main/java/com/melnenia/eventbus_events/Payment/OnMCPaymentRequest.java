/*
 * Declares nothing, so every instance is equivalent apart from identity.
 */
package com.melnenia.eventbus_events.Payment;

public class OnMCPaymentRequest {
}
