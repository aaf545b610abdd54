/*
 * The class body is empty, so instances hold no values.
 */
package com.melnenia.eventbus_events.catalog;

public class OnCatalogToTop {
}
