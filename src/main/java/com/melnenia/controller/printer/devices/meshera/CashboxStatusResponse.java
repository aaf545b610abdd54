/*
 * Cashbox status reply that adds cashboxStatus alongside the generic Document body.
 */
package com.melnenia.controller.printer.devices.meshera;

public class CashboxStatusResponse extends UmkaResponse<Document> {
    public CashboxStatus cashboxStatus;
}
