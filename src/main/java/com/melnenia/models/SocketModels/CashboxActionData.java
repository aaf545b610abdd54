package com.melnenia.models.SocketModels;

/**
 * Cash put into or taken out of the drawer: the amount, who receives it and why.
 */
public class CashboxActionData {
    private double amount;
    private String receiver;
    private String reason;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
