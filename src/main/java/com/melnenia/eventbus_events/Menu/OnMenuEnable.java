/*
 * Memberless class, so any two instances differ only by identity.
 */
package com.melnenia.eventbus_events.Menu;

public class OnMenuEnable {
}
