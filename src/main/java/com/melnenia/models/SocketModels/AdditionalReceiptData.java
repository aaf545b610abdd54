/*
 * Holds optional extra details for a receipt: how the total is split across payment kinds, agent
 * and supplier details, the tax system and default tax, a QR string, company and operator names
 * and the payment place. Each field has a plain getter and setter pair with no validation,
 * defaults or derived values, so a caller reads back exactly what it set. Every field has a
 * reference type, so any value never set stays null and readers must check before unboxing it or
 * calling methods on it.
 */
package com.melnenia.models.SocketModels;

import com.melnenia.models.Tax;

public class AdditionalReceiptData {
    /**
     * Amounts are boxed Double rather than double, so an unset amount reads as null, not 0.0.
     * Summing them in a caller without a null check throws NullPointerException on unboxing.
     */
    private Double mc_amount;
    private Double card_amount;
    private Double cash_amount;

    /**
     * agent_sum and agent_phone are kept apart from the agent field, and nothing here checks that
     * they are set together.
     */
    private Double agent_sum;
    private String agent_phone;
    private String tax_system;
    private String qr;
    private String company_name;
    private String operator_name;
    private String payment_place;

    /**
     * This is a boxed Byte, so it can be null, and this class defines no values or meanings for
     * it.
     */
    private Byte agent;

    /**
     * Credit and prepayment amounts follow the same null-when-unset rule as the other amounts.
     */
    private Double credit_amount;
    private Double prepayment_amount;

    /**
     * Supplier strings are stored as given, with no format check on supplier_phone or
     * supplier_inn.
     */
    private String supplier_address;
    private String supplier_inn;
    private String supplier_name;
    private String supplier_phone;
    /**
     * The setter keeps the Tax reference it receives, so later changes made to that object through
     * another reference show up here too.
     */
    private Tax tax_default;

    public Tax getTax_default() {
        return tax_default;
    }

    public void setTax_default(Tax tax_default) {
        this.tax_default = tax_default;
    }

    public Double getMc_amount() {
        return mc_amount;
    }

    public void setMc_amount(Double mc_amount) {
        this.mc_amount = mc_amount;
    }

    public Double getCard_amount() {
        return card_amount;
    }

    public void setCard_amount(Double card_amount) {
        this.card_amount = card_amount;
    }

    public Double getCash_amount() {
        return cash_amount;
    }

    public void setCash_amount(Double cash_amount) {
        this.cash_amount = cash_amount;
    }

    public String getTax_system() {
        return tax_system;
    }

    public void setTax_system(String tax_system) {
        this.tax_system = tax_system;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public Double getAgent_sum() {
        return agent_sum;
    }

    public void setAgent_sum(Double agent_sum) {
        this.agent_sum = agent_sum;
    }

    public String getAgent_phone() {
        return agent_phone;
    }

    public void setAgent_phone(String agent_phone) {
        this.agent_phone = agent_phone;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getSupplier_address() {
        return supplier_address;
    }

    public void setSupplier_address(String supplier_address) {
        this.supplier_address = supplier_address;
    }

    public String getSupplier_inn() {
        return supplier_inn;
    }

    public void setSupplier_inn(String supplier_inn) {
        this.supplier_inn = supplier_inn;
    }

    public String getSupplier_phone() {
        return supplier_phone;
    }

    public void setSupplier_phone(String supplier_phone) {
        this.supplier_phone = supplier_phone;
    }

    public Double getPrepayment_amount() {
        return prepayment_amount;
    }

    public void setPrepayment_amount(Double prepayment_amount) {
        this.prepayment_amount = prepayment_amount;
    }

    public Double getCredit_amount() {
        return credit_amount;
    }

    public void setCredit_amount(Double credit_amount) {
        this.credit_amount = credit_amount;
    }

    public Byte getAgent() {
        return agent;
    }

    public void setAgent(Byte agent) {
        this.agent = agent;
    }

    public String getPayment_place() {
        return payment_place;
    }

    public void setPayment_place(String payment_place) {
        this.payment_place = payment_place;
    }
}
