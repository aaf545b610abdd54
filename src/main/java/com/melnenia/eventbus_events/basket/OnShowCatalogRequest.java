/*
 * Holds a public flag that stays false unless the boolean constructor sets it.
 */
package com.melnenia.eventbus_events.basket;

public class OnShowCatalogRequest {
    public boolean showBasket = false;

    public OnShowCatalogRequest() {
    }

    public OnShowCatalogRequest(boolean show) {
        showBasket = show;
    }
}
