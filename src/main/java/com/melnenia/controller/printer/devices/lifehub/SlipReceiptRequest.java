/*
 * Printer command payload whose receipt data is a TransactionInfo, not a receipt model.
 */
package com.melnenia.controller.printer.devices.lifehub;

import com.melnenia.models.SocketModels.TransactionInfo;

public class SlipReceiptRequest extends PrinterCommandRequest {
    public TransactionInfo receiptData;
}
