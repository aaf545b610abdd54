/*
 * Has a public success flag and message with no initializers, and the constructor assigns both.
 */
package com.melnenia.eventbus_events.offline;

public class OnFinishedCheckCommited {
    public boolean isSuccess;
    public String message;

    public OnFinishedCheckCommited(boolean result, String message) {
        isSuccess = result;
        this.message = message;
    }
}
