/*
 * Stateless type, so nothing is passed or kept when an instance is created.
 */
package com.melnenia.eventbus_events.Payment;

public class OnRX750xRefundRequest {
}
