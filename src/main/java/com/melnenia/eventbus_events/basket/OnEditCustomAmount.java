/*
 * Empty type that takes no arguments to create and stores no state.
 */
package com.melnenia.eventbus_events.basket;

public class OnEditCustomAmount {
}
