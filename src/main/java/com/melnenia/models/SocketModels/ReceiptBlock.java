package com.melnenia.models.SocketModels;

import java.util.List;

/**
 * Header, body or footer of a laid-out receipt: its rows in print order, null when absent.
 */
public class ReceiptBlock {
    private List<ReceiptRow> rows;

    public List<ReceiptRow> getRows() {
        return rows;
    }
}
