package com.melnenia.eventbus_events.printer;

/**
 * Posted when printing the receipt of a finished transaction ends. error is the text to show and
 * is null on success.
 */
public class OnPrintCompletion {
    private boolean isSuccess;
    private String error;

    public OnPrintCompletion(boolean isSuccess, String error) {
        this.isSuccess = isSuccess;
        this.error = error;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getError() {
        return error;
    }
}
