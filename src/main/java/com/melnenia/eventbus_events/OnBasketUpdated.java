/*
 * An empty type with no fields; only its class distinguishes it.
 */
package com.melnenia.eventbus_events;

public class OnBasketUpdated {
    public OnBasketUpdated() {
    }
}
