/*
 * Holds a receipt split into header, body and footer blocks plus a QR string, with plain getters
 * and setters. The blocks are stored by the references passed in, and any block that is not set
 * stays null for readers to handle.
 */
package com.melnenia.models.SocketModels;

public class Receipt {
    private ReceiptBlock header;
    private ReceiptBlock body;
    private ReceiptBlock footer;
    private String qr;

    public ReceiptBlock getHeader() {
        return header;
    }

    public void setHeader(ReceiptBlock header) {
        this.header = header;
    }

    public ReceiptBlock getBody() {
        return body;
    }

    public void setBody(ReceiptBlock body) {
        this.body = body;
    }

    public ReceiptBlock getFooter() {
        return footer;
    }

    public void setFooter(ReceiptBlock footer) {
        this.footer = footer;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }
}
