/*
 * Declares no state, so instances carry only their type.
 */
package com.melnenia.eventbus_events.catalog;

public class OnCatalogSelected {
}
