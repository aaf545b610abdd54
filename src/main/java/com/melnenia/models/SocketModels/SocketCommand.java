/*
 * Maps socket command names to constants. fromString does an exact, case-sensitive match and
 * returns UNKNOWN for anything else, including null.
 */
package com.melnenia.models.SocketModels;

public enum SocketCommand {
    PRINT_CHPU("chpuPrint"),
    PRINT_CHPU_RESULT("chpuPrintResult"),
    PING("ping"),
    UNKNOWN("unknown"),
    PONG("pong");

    private String value;

    SocketCommand(String value) {
        this.value = value;
    }

    public static SocketCommand fromString(String str) {
        for (SocketCommand cmd: values()) {
            if (cmd.getValue().equals(str)) {
                return cmd;
            }
        }

        return UNKNOWN;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so this changes the string for the whole
     * process. Later fromString calls then match the new string, not the declared one.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
