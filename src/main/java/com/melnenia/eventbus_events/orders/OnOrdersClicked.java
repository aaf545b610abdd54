/*
 * Empty class with nothing declared in its body.
 */
package com.melnenia.eventbus_events.orders;

public class OnOrdersClicked {
}
