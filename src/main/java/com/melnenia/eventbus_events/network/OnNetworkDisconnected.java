/*
 * Stateless class that works with the implicit default constructor.
 */
package com.melnenia.eventbus_events.network;

public class OnNetworkDisconnected {
}
