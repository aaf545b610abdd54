/*
 * Empty class with no fields, methods or declared constructors.
 */
package com.melnenia.eventbus_events.Payment.peymentProcess;

public class OnTransactionStateUpdated {
}
