/*
 * Reply holding number and cmd, plus an int code, msg, data and debug strings.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class Response {

    public int number;
    public String cmd;
    public int code;
    public String msg;
    public String data;
    public String debug;
}
