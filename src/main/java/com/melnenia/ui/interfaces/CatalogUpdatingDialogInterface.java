/*
 * Declares a single callback, onCatalogUpdated, for implementers to receive that notification.
 */
package com.melnenia.ui.interfaces;

public interface CatalogUpdatingDialogInterface {
    public void onCatalogUpdated();
}
