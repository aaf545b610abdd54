/*
 * An empty type with no state; instances differ only by class.
 */
package com.melnenia.eventbus_events;

public class OnStartLoading {
    public OnStartLoading() {
    }
}
