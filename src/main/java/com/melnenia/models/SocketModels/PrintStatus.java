package com.melnenia.models.SocketModels;

/**
 * Outcome of a cloud print command, sent as its value.
 */
public enum PrintStatus {
    SUCCESS("success"),
    ERROR("error");

    private String value;

    PrintStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
