/*
 * Holds a single public flag with no initializer that the constructor always assigns.
 */
package com.melnenia.eventbus_events.catalog;

public class OnRefreshEvent {
    public boolean isRefresh;

    public OnRefreshEvent(boolean refresh) {
        isRefresh = refresh;
    }
}
