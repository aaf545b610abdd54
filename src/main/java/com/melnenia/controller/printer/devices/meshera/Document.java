/*
 * Base reply body: a Message carrying the result description, plus an int result code.
 */
package com.melnenia.controller.printer.devices.meshera;

public class Document {

    public Message message;
    public int result;
}
