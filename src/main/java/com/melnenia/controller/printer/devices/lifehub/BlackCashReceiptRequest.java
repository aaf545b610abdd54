/*
 * Printer command payload pairing the inherited printer device with black-cash receipt data.
 */
package com.melnenia.controller.printer.devices.lifehub;

import com.melnenia.models.SocketModels.BlackCashReceiptData;

public class BlackCashReceiptRequest extends PrinterCommandRequest {
    public BlackCashReceiptData receiptData;
}
