/*
 * Immutable pair of the customer's email-or-phone contact and a flag for whether a receipt should
 * be printed, set only through the constructor.
 */
package com.melnenia.controller.printer.params;

public class OfdCustomerDetails {
    private String emailOrPhone;
    private boolean printReceipt;

    public String getEmailOrPhone() {
        return emailOrPhone;
    }
    public boolean isPrintReceipt() {
        return printReceipt;
    }

    public OfdCustomerDetails(String emailOrPhone, boolean printReceipt) {
        this.emailOrPhone = emailOrPhone;
        this.printReceipt = printReceipt;
    }
}
