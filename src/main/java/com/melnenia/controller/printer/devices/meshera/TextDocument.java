/*
 * Non-fiscal print body made of a session id, an int print flag and the text lines.
 */
package com.melnenia.controller.printer.devices.meshera;

public class TextDocument extends Document {
    public String sessionId;
    public int print;
    public TextData data;
}
