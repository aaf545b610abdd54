/*
 * Base for printer payloads holding the target printer; the receipt, config and cashbox requests
 * here extend it.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class PrinterCommandRequest {
    public DeviceInfo printerInfo;
}
