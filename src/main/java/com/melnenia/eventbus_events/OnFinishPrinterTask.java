/*
 * Holds one public message; the constructor overwrites its empty default, even with null.
 */
package com.melnenia.eventbus_events;

public class OnFinishPrinterTask {
    public String message = "";

    public OnFinishPrinterTask(String message) {
        this.message = message;
    }
}
