/*
 * Discount kinds, each with an int code and a string name, looked up by either one.
 */
package com.melnenia.lib.beans;

/**
 * Тип скидки
 */

public enum DiscountType {
    PERCENT(0, "percent"),
    AMOUNT(1, "amount");

    private final int value;
    private final String type;

    DiscountType(int value, String type) {
        this.value = value;
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public static DiscountType fromType(String type) {
        for (DiscountType t : values()) {
            // A null or unknown type never matches, so the result is PERCENT.
            if (t.getType().equals(type)) return t;
        }
        return PERCENT;
    }

    public static DiscountType fromInt(int value) {
        for (DiscountType t : values()) {
            if (t.getValue() == value) return t;
        }
        // Unlike fromType, an unknown code returns null.
        return null;
    }
}
