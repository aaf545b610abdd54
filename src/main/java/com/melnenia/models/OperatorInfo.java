package com.melnenia.models;

/**
 * Cashier printed on a black cash receipt.
 */
public class OperatorInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
