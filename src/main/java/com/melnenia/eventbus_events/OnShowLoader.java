/*
 * Carries one message string in a public field set by the constructor.
 */
package com.melnenia.eventbus_events;

public class OnShowLoader {
    public String message;

    public OnShowLoader(String message) {
        this.message = message;
    }
}
