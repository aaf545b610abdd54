/*
 * Has no fields or methods, so instances are interchangeable apart from identity.
 */
package com.melnenia.eventbus_events.offline;

public class OnStartCheckCommited {
}
