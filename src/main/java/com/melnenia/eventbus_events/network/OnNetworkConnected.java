/*
 * Declares no fields or methods and keeps no state.
 */
package com.melnenia.eventbus_events.network;

public class OnNetworkConnected {
}
