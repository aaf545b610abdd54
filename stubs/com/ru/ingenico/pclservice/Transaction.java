/*
 * Stand-in for the Ingenico PCL transaction record: what the terminal reports back.
 */
package com.ru.ingenico.pclservice;

public class Transaction {
    boolean success;
    String authorizationCode;

    public boolean isSuccess() {
        return success;
    }
}
