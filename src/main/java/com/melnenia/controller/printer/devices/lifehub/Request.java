/*
 * Outgoing message holding a sequence number, a command name string and a data string.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class Request {

    public int number;
    public String cmd;
    public String data;
}
