package com.melnenia.models.SocketModels;

/**
 * Non-fiscal pre-check: the goods and the name of the order they belong to, which may be null.
 */
public class PreliminaryReceiptData {
    private Purchase purchase;
    private String orderName;

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }
}
