/*
 * Printer command payload carrying a FiscalPrinterConfig for the inherited printer device.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class ConfigRequest extends PrinterCommandRequest {
    public FiscalPrinterConfig config;
}
