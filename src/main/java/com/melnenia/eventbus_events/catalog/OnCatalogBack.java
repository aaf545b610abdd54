/*
 * Memberless class whose type is the whole of its content.
 */
package com.melnenia.eventbus_events.catalog;

public class OnCatalogBack {
}
