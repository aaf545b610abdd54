/*
 * Gathers everything needed for one payment or refund operation. The constructor fixes the
 * credentials, client contacts, description, amount, discount, signature, operation type, payment
 * method, terminal type and refunded transaction. The fiscal and blackCash flags start as false,
 * and their setters are the only way to change anything after construction. The class has no
 * equals or hashCode, so two params are equal only when they are the same object.
 */
package com.melnenia.lib.rest.params;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.TransactionEx;

/**
 * Аргументы проведения операции: логин и пароль, контакты клиента, назначение, сумма и скидка,
 * подпись клиента, тип операции, способ оплаты, тип терминала и, для возврата, исходная операция.
 * Фискализация и "чёрная касса" задаются отдельно.
 */
public class PaymentParams {

    private String login;
    private String password;
    private String phone;
    private String mail;
    private String description;
    /** Сумма операции; null is rejected by MelneNiaApi */
    private Double amount;
    /**
     * A primitive, so an omitted discount is 0.0, whereas the boxed amount can be null.
     */
    private double discount;
    /** Подпись клиента (PNG) или null */
    private byte[] signature;
    private MelneNiaApi.OperationType operationType;
    private PaymentMethod paymentMethod;
    private TerminalType terminalType;
    /** Возвращаемая операция, null для оплаты */
    private TransactionEx transaction;
    /**
     * Stays false until setFiscal is called, because the constructor does not take it.
     */
    private boolean fiscal;
    /**
     * Likewise stays false until setBlackCash is called.
     */
    private boolean blackCash;

    /**
     * Stores the twelve arguments as given, with no checks and no copies, so the signature array
     * is kept by reference.
     */
    public PaymentParams(String login, String password, String phone, String mail,
                         String description, Double amount, double discount, byte[] signature,
                         MelneNiaApi.OperationType operationType, PaymentMethod paymentMethod,
                         TerminalType terminalType, TransactionEx transaction) {
        this.login = login;
        this.password = password;
        this.phone = phone;
        this.mail = mail;
        this.description = description;
        this.amount = amount;
        this.discount = discount;
        this.signature = signature;
        this.operationType = operationType;
        this.paymentMethod = paymentMethod;
        this.terminalType = terminalType;
        this.transaction = transaction;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Boxed, so it can return null, and unboxing it into a double without a check would throw.
     */
    public Double getAmount() {
        return amount;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Returns the stored array itself, so a caller that changes it also changes these params.
     */
    public byte[] getSignature() {
        return signature;
    }

    public MelneNiaApi.OperationType getOperationType() {
        return operationType;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public TransactionEx getTransaction() {
        return transaction;
    }

    public boolean isFiscal() {
        return fiscal;
    }

    public void setFiscal(boolean fiscal) {
        this.fiscal = fiscal;
    }

    public boolean isBlackCash() {
        return blackCash;
    }

    public void setBlackCash(boolean blackCash) {
        this.blackCash = blackCash;
    }
}
