/*
 * Maps each print type to its string. fromString matches exactly and case-sensitively and returns
 * PAYMENT for any unmatched or null input, so "Refund" becomes PAYMENT.
 */
package com.melnenia.models.SocketModels;

public enum PrintType {
    PAYMENT("payment"),
    REFUND("refund");

    private String value;

    PrintType(String value) {
        this.value = value;
    }

    public static PrintType fromString(String str) {
        for (PrintType type : values()) {
            if (type.getValue().equals(str)) {
                return type;
            }
        }

        return PAYMENT;
    }

    public String getValue() {
        return value;
    }
}
