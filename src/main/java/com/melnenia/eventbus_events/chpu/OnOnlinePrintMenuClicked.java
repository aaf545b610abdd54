/*
 * Empty class whose type alone identifies an instance.
 */
package com.melnenia.eventbus_events.chpu;

public class OnOnlinePrintMenuClicked {
}
