/*
 * Declares nothing beyond the implicit default constructor.
 */
package com.melnenia.eventbus_events.basket;

public class OnEditProductWeight {
}
