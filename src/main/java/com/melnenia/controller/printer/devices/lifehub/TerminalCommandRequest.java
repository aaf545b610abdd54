/*
 * Base for terminal payloads; its device field is named device, unlike printerInfo in the printer
 * base.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class TerminalCommandRequest {
    public DeviceInfo device;
}
