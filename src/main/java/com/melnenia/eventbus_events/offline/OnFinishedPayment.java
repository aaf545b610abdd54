/*
 * Holds a result flag and a message passed straight from the constructor.
 */
package com.melnenia.eventbus_events.offline;

public class OnFinishedPayment {
    public boolean isSuccess;
    public String message;

    public OnFinishedPayment(boolean result, String message) {
        isSuccess = result;
        this.message = message;
    }
}
