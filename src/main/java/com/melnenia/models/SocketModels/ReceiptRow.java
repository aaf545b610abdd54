package com.melnenia.models.SocketModels;

/**
 * One printed line of a laid-out receipt. charSizeMultiply is the font scale, null when the
 * server leaves it out.
 */
public class ReceiptRow {
    private String text;
    private Integer charSizeMultiply;

    public String getText() {
        return text;
    }

    public Integer getCharSizeMultiply() {
        return charSizeMultiply;
    }
}
