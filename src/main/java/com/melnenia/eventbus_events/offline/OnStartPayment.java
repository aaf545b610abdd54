/*
 * Memberless class that takes no arguments to construct.
 */
package com.melnenia.eventbus_events.offline;

public class OnStartPayment {
}
