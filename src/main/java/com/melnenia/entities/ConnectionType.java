/*
 * Declares four distinct int constants, numbered 0 to 3, with no behavior.
 */
package com.melnenia.entities;

public class ConnectionType {
    public static final int BLUETOOTH = 0;
    public static final int USB = 1;
    public static final int HUB = 2;
    public static final int INTEGRAL = 3;
}
