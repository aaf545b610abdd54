/*
 * Carries one scanned barcode string as a plain public-field data object.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class BarcodeScannedResponse {
    public String barcode;
}
