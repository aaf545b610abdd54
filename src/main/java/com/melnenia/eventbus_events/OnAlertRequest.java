/*
 * Holds one int, messageRes, in a public field set by the constructor.
 */
package com.melnenia.eventbus_events;

public class OnAlertRequest {
    public int messageRes;

    public OnAlertRequest(int messageRes) {
        this.messageRes = messageRes;
    }
}
