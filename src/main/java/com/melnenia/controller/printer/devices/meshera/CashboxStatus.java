/*
 * Holds the regNumber and userInn strings read from a cashbox status reply.
 */
package com.melnenia.controller.printer.devices.meshera;

public class CashboxStatus {
    public String regNumber;
    public String userInn;
}
