/*
 * Empty class whose instances carry nothing but their type.
 */
package com.melnenia.eventbus_events.offline;

public class OnFinishedOfflineSyncEvent {
}
