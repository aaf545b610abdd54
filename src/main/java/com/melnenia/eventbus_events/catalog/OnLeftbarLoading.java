/*
 * Carries one public loading flag taken from the constructor argument.
 */
package com.melnenia.eventbus_events.catalog;

public class OnLeftbarLoading {
    public boolean isLoading = false;

    public OnLeftbarLoading(boolean loading) {
        isLoading = loading;
    }
}
