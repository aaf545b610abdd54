/*
 * Declares no fields or methods, so instances carry nothing beyond their type.
 */
package com.melnenia.eventbus_events.Menu;

public class OnMenuDisable {
}
