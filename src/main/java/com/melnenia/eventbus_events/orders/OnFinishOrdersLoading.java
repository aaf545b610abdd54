/*
 * Stores a success flag and a message in package-private fields, so only classes in the same
 * package can read them.
 */
package com.melnenia.eventbus_events.orders;

public class OnFinishOrdersLoading {
    boolean isSuccess = false;
    String message = "";

    public OnFinishOrdersLoading(boolean result, String msg) {
        isSuccess = result;
        message = msg;
    }
}
