/*
 * Empty class with no fields and no methods.
 */
package com.melnenia.eventbus_events.catalog;

public class OnCatalogRefreshed {
}
