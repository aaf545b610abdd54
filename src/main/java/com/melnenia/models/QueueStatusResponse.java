/*
 * Carries a queue status: a count held as a String, an optional QueueStatusAction and the last
 * receipt, all null until set. Because count is text, callers must parse it before doing
 * arithmetic and handle a null or non-numeric value themselves.
 */
package com.melnenia.models;

public class QueueStatusResponse {

    private String count;

    private QueueStatusAction action;

    private QueueStatusLastReceipt lastReceipt;

    public QueueStatusLastReceipt getLastReceipt() {
        return lastReceipt;
    }

    public void setLastReceipt(QueueStatusLastReceipt lastReceipt) {
        this.lastReceipt = lastReceipt;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public QueueStatusAction getAction() {
        return action;
    }

    public void setAction(QueueStatusAction action) {
        this.action = action;
    }
}
