/*
 * Stateless class with no members, so an instance conveys only its type.
 */
package com.melnenia.eventbus_events.Error;

public class OnEnablePanels {
}
