/*
 * Memberless class that needs no constructor arguments.
 */
package com.melnenia.eventbus_events.Payment;

public class OnPosRefundRequest {
}
