/*
 * Terminal refund payload with a double amount and an rrn string.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class TerminalRefundRequest extends TerminalCommandRequest {
    public double amount;
    public String rrn;
}
