/*
 * Request body wrapping one TextDocument, as sent by the text call in UmkaAPI.
 */
package com.melnenia.controller.printer.devices.meshera;

public class TextRequest {
    public TextDocument document;
}
