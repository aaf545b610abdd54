package com.melnenia.models;

/**
 * Last receipt of the cloud print queue. canRepeat is text like the server sends it: "1" allows a
 * reprint, anything else, null included, does not.
 */
public class QueueStatusLastReceipt {

    private String statusMessage;
    private double amount;
    private String errorMessage;
    private String recommendation;
    private String canRepeat;

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public String getCanRepeat() {
        return canRepeat;
    }

    public void setCanRepeat(String canRepeat) {
        this.canRepeat = canRepeat;
    }

    public boolean isCanRepeat() {
        return "1".equals(canRepeat);
    }
}
