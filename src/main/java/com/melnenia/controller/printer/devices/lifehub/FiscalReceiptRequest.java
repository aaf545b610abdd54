/*
 * Printer command payload pairing the inherited printer device with fiscal receipt data.
 */
package com.melnenia.controller.printer.devices.lifehub;

import com.melnenia.models.SocketModels.ReceiptData;

public class FiscalReceiptRequest extends PrinterCommandRequest {
    public ReceiptData receiptData;
}
