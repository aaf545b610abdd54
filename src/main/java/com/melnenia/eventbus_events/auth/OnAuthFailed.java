/*
 * Carries no data, so an instance has meaning only through its type.
 */
package com.melnenia.eventbus_events.auth;

public class OnAuthFailed {
}
