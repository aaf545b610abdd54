/*
 * Carries one message string in a public field set by the constructor.
 */
package com.melnenia.eventbus_events;

public class OnToastMessageRequest {
    public String message;

    public OnToastMessageRequest(String message) {
        this.message = message;
    }
}
