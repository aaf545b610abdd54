/*
 * Pairs a success flag with a message, and the constructor values, null included, replace both
 * initializers.
 */
package com.melnenia.eventbus_events.chpu;

public class OnChpuQueueUpdated {
    public boolean isSuccess = false;
    public String message = "";

    public OnChpuQueueUpdated(boolean result, String msg) {
        isSuccess = result;
        message = msg;
    }
}
