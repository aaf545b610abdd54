/*
 * Stateless class whose instances differ only by identity.
 */
package com.melnenia.eventbus_events.basket;

public class OnEditProductModificators {
}
