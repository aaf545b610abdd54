/*
 * Carries one barcode string in a public field set by the constructor.
 */
package com.melnenia.eventbus_events;

public class OnNewBarcodeScanned {
    public String barcode;

    public OnNewBarcodeScanned(String barcode) {
        this.barcode = barcode;
    }
}
