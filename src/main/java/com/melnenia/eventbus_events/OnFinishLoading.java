/*
 * Holds a success flag and message in package-private fields, set only by its constructor.
 */
package com.melnenia.eventbus_events;

public class OnFinishLoading {
    String message;
    boolean isSuccess;

    public OnFinishLoading(boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
    }
}
