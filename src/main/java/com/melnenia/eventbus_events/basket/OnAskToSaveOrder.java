/*
 * Declares no members, so instances hold nothing.
 */
package com.melnenia.eventbus_events.basket;

public class OnAskToSaveOrder {
}
