/*
 * Generic reply wrapper whose document type must be Document or one of its subclasses.
 */
package com.melnenia.controller.printer.devices.meshera;

public class UmkaResponse<T extends Document> {
    public T document;
}
