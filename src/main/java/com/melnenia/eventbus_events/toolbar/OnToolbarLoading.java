/*
 * Carries one public loading flag copied from the constructor parameter.
 */
package com.melnenia.eventbus_events.toolbar;

public class OnToolbarLoading {
    public boolean isLoading = false;

    public OnToolbarLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
