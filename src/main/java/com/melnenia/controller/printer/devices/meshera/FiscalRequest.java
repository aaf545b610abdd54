/*
 * Request body wrapping one FiscalDocument, as sent by the fiscal call in UmkaAPI.
 */
package com.melnenia.controller.printer.devices.meshera;

public class FiscalRequest {
    public FiscalDocument document;
}
