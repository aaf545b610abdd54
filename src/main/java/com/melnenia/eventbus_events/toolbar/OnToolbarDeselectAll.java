/*
 * Memberless class, so every instance is equivalent apart from identity.
 */
package com.melnenia.eventbus_events.toolbar;

public class OnToolbarDeselectAll {
}
