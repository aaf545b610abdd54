/*
 * Stateless class with only the implicit default constructor.
 */
package com.melnenia.eventbus_events.Payment;

public class OnIARefundRequest {
}
