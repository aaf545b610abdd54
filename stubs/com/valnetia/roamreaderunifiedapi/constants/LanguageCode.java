/*
 * Stand-in for the card reader SDK's prompt languages: each carries its two-letter ISO 639 code,
 * which the reader commands take as hex of the ASCII letters ("en" gives "656E").
 */
package com.valnetia.roamreaderunifiedapi.constants;

import java.util.Locale;

public enum LanguageCode {
    ENGLISH("en");

    private final String isoCode;

    LanguageCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getISO689CodeInHex() {
        StringBuilder hex = new StringBuilder();
        for (char c : isoCode.toCharArray()) {
            hex.append(String.format(Locale.US, "%02X", (int) c));
        }
        return hex.toString();
    }
}
