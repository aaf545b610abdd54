/*
 * Terminal purchase payload adding an amount stored as a double.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class TerminalPurchaseRequest extends TerminalCommandRequest {
    public double amount;
}
