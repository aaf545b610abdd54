/*
 * Holds seven agent-role flags as strings. When built by fromInt, exactly one flag becomes "1" for
 * a recognised value and the rest stay null, while the setters accept any string. A
 * FiscalPurchaseData carries one of these as its agent.
 */
package com.melnenia.models;

public class PurchaseAgent {

    // Each known flag value sets its matching field to "1"; any other value leaves all fields unset.
    public static PurchaseAgent fromInt(int purchaseAgentTag) {
        PurchaseAgent agent = new PurchaseAgent();
        // The recognised values are the powers of two from 1 to 64, one bit per field in
        // declaration order. A switch matches whole values rather than testing bits, so a combined
        // value such as 3 (1 | 2) sets neither flag.
        switch (purchaseAgentTag) {
            case 1:
                agent.bankPaymentAgent = "1";
                break;
            case 2:
                agent.bankPaymentSubagent = "1";
                break;
            case 4:
                agent.paymentAgent = "1";
                break;
            case 8:
                agent.paymentSubagent = "1";
                break;
            case 16:
                agent.attorney = "1";
                break;
            case 32:
                agent.commissioner = "1";
                break;
            case 64:
                agent.agent = "1";
                break;
        }

        return agent;
    }

    /**
     * The flags have no default, so each stays null unless fromInt or its setter assigns it.
     */
    private String bankPaymentAgent;
    private String bankPaymentSubagent;
    private String paymentAgent;
    private String paymentSubagent;
    private String attorney;
    private String commissioner;
    private String agent;


    public String getBankPaymentAgent() {
        return bankPaymentAgent;
    }

    public void setBankPaymentAgent(String bankPaymentAgent) {
        this.bankPaymentAgent = bankPaymentAgent;
    }

    public String getBankPaymentSubagent() {
        return bankPaymentSubagent;
    }

    public void setBankPaymentSubagent(String bankPaymentSubagent) {
        this.bankPaymentSubagent = bankPaymentSubagent;
    }

    public String getPaymentAgent() {
        return paymentAgent;
    }

    public void setPaymentAgent(String paymentAgent) {
        this.paymentAgent = paymentAgent;
    }

    public String getPaymentSubagent() {
        return paymentSubagent;
    }

    public void setPaymentSubagent(String paymentSubagent) {
        this.paymentSubagent = paymentSubagent;
    }

    public String getAttorney() {
        return attorney;
    }

    public void setAttorney(String attorney) {
        this.attorney = attorney;
    }

    public String getCommissioner() {
        return commissioner;
    }

    public void setCommissioner(String commissioner) {
        this.commissioner = commissioner;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }
}
