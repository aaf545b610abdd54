/*
 * Declares no members, so instances hold no data.
 */
package com.melnenia.eventbus_events.chpu;

public class OnChpuSocketResponseSended {
}
