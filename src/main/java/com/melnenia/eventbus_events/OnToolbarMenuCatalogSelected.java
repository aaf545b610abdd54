/*
 * Carries a showBasket flag that stays false unless the boolean constructor sets it.
 */
package com.melnenia.eventbus_events;

public class OnToolbarMenuCatalogSelected {

    public boolean showBasket = false;

    public OnToolbarMenuCatalogSelected() {
    }

    public OnToolbarMenuCatalogSelected(boolean showBasket) {
        this.showBasket = showBasket;
    }
}
