/*
 * Stand-in for the Ingenico PCL service's callback: the terminal hands the slip it prints to the
 * app, line by line, between a receipt start and end.
 */
package com.ingenico.pclservice;

import android.graphics.Bitmap;

public interface IPclServiceCallback {
    void shouldFeedPaper(int lines);

    int shouldStartReceipt(byte sourceId);

    int shouldEndReceipt();

    void shouldPrintText(String message, byte sourceId, byte fontsize, byte bold, byte doubleSize, byte underline, byte align);

    void shouldPrintRawText(byte[] message, byte sourceId, byte isCached, byte fontsize, byte bold, byte doubleSize, byte underline, byte align);

    void shouldPrintImage(Bitmap image, byte sourceId);

    void shouldDoSignatureCapture(int x, int y, int width, int height, int timeout);

    void shouldAddSignature();

    void shouldCutPaper();

    void signatureTimeoutExceeded();
}
