/*
 * Maps each print mode to a lower-case string. fromString needs an exact, case-sensitive match and
 * returns PRINT for any unknown or null input, so "Email" gives PRINT.
 */
package com.melnenia.models.SocketModels;

public enum PrintMode {
    PRINT("print"),
    SEND("email"),
    PRINT_AND_SEND("print_email");

    private String value;

    PrintMode(String value) {
        this.value = value;
    }

    public static PrintMode fromString(String str) {
        for (PrintMode mode : values()) {
            if (mode.getValue().equals(str)) {
                return mode;
            }
        }

        return PRINT;
    }

    public String getValue() {
        return value;
    }
}
