/*
 * Empty type whose instances hold no data and expose no behaviour.
 */
package com.melnenia.eventbus_events.Payment;

public class OnCashRefundRequest {
}
