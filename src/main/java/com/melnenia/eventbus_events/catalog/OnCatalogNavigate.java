/*
 * Stores the constructor's boolean in the public field isTop.
 */
package com.melnenia.eventbus_events.catalog;

public class OnCatalogNavigate {
    public boolean isTop = false;

    public OnCatalogNavigate(boolean realy) {
        isTop = realy;
    }
}
