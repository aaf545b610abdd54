/*
 * Empty class that relies on the implicit default constructor.
 */
package com.melnenia.eventbus_events.toolbar;

public class OnSearchToolbarClicked {
}
