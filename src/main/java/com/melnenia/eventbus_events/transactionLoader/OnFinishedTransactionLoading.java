/*
 * Holds a success flag and a message, and neither has an initializer, so both come only from the
 * constructor.
 */
package com.melnenia.eventbus_events.transactionLoader;

public class OnFinishedTransactionLoading {
    public boolean isSuccess;
    public String message;

    public OnFinishedTransactionLoading(boolean result, String message) {
        isSuccess = result;
        this.message = message;
    }
}
