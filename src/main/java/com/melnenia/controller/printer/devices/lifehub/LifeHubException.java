package com.melnenia.controller.printer.devices.lifehub;

/**
 * Error answered by the LifeHub (a nonzero response code) or met while talking to it. code is the
 * hub's code or one of the drivers' negative codes, the message is meant for the user and debug
 * carries the hub's technical details, empty when there are none.
 */
public class LifeHubException extends Exception {
    private int code;
    private String debug;

    public LifeHubException(int code, String message, String debug) {
        super(message);
        this.code = code;
        this.debug = debug;
    }

    public int getCode() {
        return code;
    }

    public String getDebug() {
        return debug;
    }
}
