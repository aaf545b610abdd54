/*
 * Stores a message string that replaces the empty initializer, even when the argument is null.
 */
package com.melnenia.eventbus_events.chpu;

public class OnChpuRequestStarted {
    public String message = "";

    public OnChpuRequestStarted(String msg) {
        message = msg;
    }
}
