/*
 * Declares no state and no methods.
 */
package com.melnenia.eventbus_events.toolbar;

public class OnShowLastSelected {
}
