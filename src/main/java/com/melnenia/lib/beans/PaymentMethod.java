/*
 * Payment methods, mapped from server strings.
 */
package com.melnenia.lib.beans;

public enum PaymentMethod {
    TERMINAL,
    CASH,
    BLACK_CASH,
    IA,
    MC;

    public static PaymentMethod fromServerString(String serverString) {
        // Any unmatched string becomes CASH; a null argument throws NullPointerException.
        return serverString.equals("card") ? TERMINAL :
                serverString.equals("mobileCommerce") ? MC :
                        serverString.equals("mobileInternetAcquiring") ? IA :
                                serverString.equals("blackCash") ? BLACK_CASH :
                                        CASH;
    }
}
