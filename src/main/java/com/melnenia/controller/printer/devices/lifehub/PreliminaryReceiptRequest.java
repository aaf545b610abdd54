/*
 * Printer command payload pairing the inherited printer device with preliminary receipt data.
 */
package com.melnenia.controller.printer.devices.lifehub;

import com.melnenia.models.SocketModels.PreliminaryReceiptData;

public class PreliminaryReceiptRequest extends PrinterCommandRequest {
    public PreliminaryReceiptData receiptData;
}
