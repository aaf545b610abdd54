/*
 * Reply type for calls whose body holds only the base Document fields.
 */
package com.melnenia.controller.printer.devices.meshera;

public class EmptyResponse extends UmkaResponse<Document> {}
