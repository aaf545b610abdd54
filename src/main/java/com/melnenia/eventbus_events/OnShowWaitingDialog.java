/*
 * Carries a title, message and isCancelable flag as public mutable fields; the constructor takes
 * the title before the message.
 */
package com.melnenia.eventbus_events;

public class OnShowWaitingDialog {
    public String message;
    public String title;
    public boolean isCancelable;

    public OnShowWaitingDialog(String title, String message, boolean isCancelable) {
        this.title = title;
        this.message = message;
        this.isCancelable = isCancelable;
    }
}
