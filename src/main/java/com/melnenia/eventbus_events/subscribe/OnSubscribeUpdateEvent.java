/*
 * Declares no members, so an instance holds only its type.
 */
package com.melnenia.eventbus_events.subscribe;

public class OnSubscribeUpdateEvent {
}
