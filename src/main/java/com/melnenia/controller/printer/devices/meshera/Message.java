/*
 * Holds only the text result description returned inside a Document.
 */
package com.melnenia.controller.printer.devices.meshera;

public class Message {

    public String resultDescription; // результат сообщения
}
