/*
 * Stateless type whose instances carry no values.
 */
package com.melnenia.eventbus_events.orders;

public class OnOrdersUpdated {
}
