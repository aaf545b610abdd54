/*
 * Mutable holder for one host plus a single printer and terminal, the same three values
 * LifehubDevicesRepository stores. Each field is kept exactly as passed, and any of them may be
 * null.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class LifehubSelectedDevices {

    private String host;
    private DeviceInfo printer;
    private DeviceInfo terminal;

    public LifehubSelectedDevices(String host, DeviceInfo printer, DeviceInfo terminal) {
        this.host = host;
        this.printer = printer;
        this.terminal = terminal;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public DeviceInfo getPrinter() {
        return printer;
    }

    public void setPrinter(DeviceInfo printer) {
        this.printer = printer;
    }

    public DeviceInfo getTerminal() {
        return terminal;
    }

    public void setTerminal(DeviceInfo terminal) {
        this.terminal = terminal;
    }
}
