/*
 * Holds a success flag and a message, and the constructor arguments overwrite both defaults.
 */
package com.melnenia.eventbus_events.chpu;

public class OnFinishSocketConnecting {
    public boolean isSuccess = false;
    public String message = "";

    public OnFinishSocketConnecting(boolean result, String msg) {
        isSuccess = result;
        message = msg;
    }
}
