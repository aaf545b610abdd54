/*
 * Defines no state or behaviour, so the type itself is the whole content.
 */
package com.melnenia.eventbus_events.Payment;

public class OnPosPaymentRequest {
}
