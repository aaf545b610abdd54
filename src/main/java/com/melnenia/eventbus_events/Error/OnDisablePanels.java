/*
 * Empty class whose explicit no-argument constructor matches the default one.
 */
package com.melnenia.eventbus_events.Error;

public class OnDisablePanels {

    public OnDisablePanels() {
    }
}
