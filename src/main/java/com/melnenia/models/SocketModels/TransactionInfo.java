/*
 * Collects the details of one card payment for a printed slip in mutable fields filled only
 * through the setters below; the class has no getters or checks, so each setter stores its
 * argument as given and a field never set keeps its Java default.
 */
package com.melnenia.models.SocketModels;

/**
 * Card payment details the LifeHub printer puts on a slip. amount is the paid total after the
 * discount.
 */
public class TransactionInfo {
    /**
     * Each text field stays null until its setter runs, and a null or empty value passed in is
     * kept as it is.
     */
    private String aid;
    private String approval;
    private String cardHolder;
    private String cardLabel;
    private String code;
    private String companyName;
    private String created;
    private String inn;
    private String pan;
    private String paymentNumber;
    private String paymentSystem;
    private String rrn;
    private String termId;
    private String tvr;
    /**
     * Stays 0.0 until setAmount is called, and the value is stored without rounding.
     */
    private double amount;
    /**
     * Both flags default to false, so a payment whose setters are never called reads as no PIN and
     * no signature.
     */
    private boolean pinEntered;
    private boolean signEntered;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public void setPaymentSystem(String paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPinEntered(boolean pinEntered) {
        this.pinEntered = pinEntered;
    }

    public void setSignEntered(boolean signEntered) {
        this.signEntered = signEntered;
    }
}
