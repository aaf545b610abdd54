/*
 * Stateless class with only the implicit no-argument constructor.
 */
package com.melnenia.eventbus_events.catalog;

public class OnSearchEvent {
}
