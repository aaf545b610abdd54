/*
 * A stateless type; instances carry nothing beyond their class.
 */
package com.melnenia.eventbus_events;

public class OnCancelLoading {
    public OnCancelLoading() {
    }
}
