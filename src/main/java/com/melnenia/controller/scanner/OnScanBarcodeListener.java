/*
 * Callback that both scanners invoke on the Android main thread with each received barcode string.
 */
package com.melnenia.controller.scanner;

public interface OnScanBarcodeListener {
    void onBarcodeScanned(String barcode);
}
