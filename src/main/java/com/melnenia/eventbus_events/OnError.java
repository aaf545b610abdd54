/*
 * Holds an error string and an unhighlightAll flag, which stays false when the one-argument
 * constructor is used.
 */
package com.melnenia.eventbus_events;

public class OnError {
    public boolean unhighlightAll = false;
    public String error;
    public OnError(String error) {
        this.error = error;

    }
    public OnError(String error, boolean unhighlightAll) {
        this.error = error;
        this.unhighlightAll = unhighlightAll;
    }
}
