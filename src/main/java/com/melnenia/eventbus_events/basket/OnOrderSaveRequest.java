/*
 * Holds one public boolean set by the constructor, and its false initializer is always
 * overwritten.
 */
package com.melnenia.eventbus_events.basket;

public class OnOrderSaveRequest {
    public boolean isCleanBasketOnFinish = false;

    public OnOrderSaveRequest(boolean cleanBasketOnFinish) {
        isCleanBasketOnFinish = cleanBasketOnFinish;
    }
}
