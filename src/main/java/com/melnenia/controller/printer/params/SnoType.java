/*
 * Tax system constants, each tied to the lowercase string used to store or send it; fromString
 * maps such a string back to its constant.
 */
package com.melnenia.controller.printer.params;

public enum SnoType {
    OSN("osn"),
    USN_6("usn6"),
    USN_15("usn15"),
    ENVD("envd"),
    ESHN("eshn"),
    PSN("patent");

    private String value;

    SnoType(String value) {
        this.value = value;
    }

    /**
     * Null and unknown strings both fall back to OSN, so the result is never null; matching is
     * exact and case-sensitive.
     */
    public static SnoType fromString(String value) {
        if(value == null)
            return OSN;

        for(SnoType vat : values()) {
            if(vat.getValue().equals(value))
                return vat;
        }
        return OSN;
    }

    public String getValue() {
        return value;
    }
}
