/*
 * Empty class whose instances carry only their runtime type.
 */
package com.melnenia.eventbus_events.Payment;

public class OnMCRefundRequest {
}
