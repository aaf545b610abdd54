/*
 * Printer command payload that adds cashbox action data to the inherited printer device.
 */
package com.melnenia.controller.printer.devices.lifehub;

import com.melnenia.models.SocketModels.CashboxActionData;

public class CashboxActionRequest extends PrinterCommandRequest {
    public CashboxActionData data;
}
