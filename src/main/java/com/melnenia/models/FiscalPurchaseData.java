/*
 * Plain holder for purchase-level fiscal data: one PurchaseAgent plus the customer's name,
 * passport number and tax number as strings. Accessors only store and return values, with no
 * checks or defaults, so each field is null until set.
 */
package com.melnenia.models;

public class FiscalPurchaseData {

    /**
     * Null unless set; PurchaseAgent.fromInt is one way to build a value for it from a single
     * flag.
     */
    private PurchaseAgent agent;

    private String customer_fio;

    private String customer_passport_full_number;

    private String customer_inn;


    public PurchaseAgent getAgent() {
        return agent;
    }

    public void setAgent(PurchaseAgent agent) {
        this.agent = agent;
    }

    public String getCustomer_fio() {
        return customer_fio;
    }

    public void setCustomer_fio(String customer_fio) {
        this.customer_fio = customer_fio;
    }

    public String getCustomer_passport_full_number() {
        return customer_passport_full_number;
    }

    public void setCustomer_passport_full_number(String customer_passport_full_number) {
        this.customer_passport_full_number = customer_passport_full_number;
    }

    public String getCustomer_inn() {
        return customer_inn;
    }

    public void setCustomer_inn(String customer_inn) {
        this.customer_inn = customer_inn;
    }
}
