/*
 * Holds a header and a message; the constructor takes the header first, then the message.
 */
package com.melnenia.eventbus_events;

public class OnStartPrinterTask {
    public String message;
    public String header;

    public OnStartPrinterTask(String header, String message) {
        this.header = header;
        this.message = message;
    }
}
