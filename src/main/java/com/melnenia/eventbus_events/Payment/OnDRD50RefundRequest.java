/*
 * Has no fields or methods, so only the class type distinguishes instances.
 */
package com.melnenia.eventbus_events.Payment;

public class OnDRD50RefundRequest {
}
