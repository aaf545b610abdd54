package com.melnenia.models.SocketModels;

/**
 * Payload of a print result sent back over the websocket: the receipt id, the printer that
 * handled it, a PrintStatus value, the error code as text ("0" on success) and the error message.
 */
public class PrintResult {
    private String id;
    private String printer;
    private String status;
    private String code;
    private String message;

    public PrintResult(String id, String printer, String status, String code, String message) {
        this.id = id;
        this.printer = printer;
        this.status = status;
        this.code = code;
        this.message = message;
    }
}
