package com.melnenia.ui.interfaces;

// Интерфейс для обновления содержимого заказа
public interface OrderControllerCallback {
    /**
     * Carries no data, so implementers must read the order state themselves.
     */
    public void onUpdate();
}
