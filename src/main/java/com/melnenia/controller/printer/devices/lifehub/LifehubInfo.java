/*
 * Mutable holder for a hub host together with its printer and terminal lists, filled through the
 * constructor or the setters. The lists are stored as given, so the caller and this object share
 * the same list, and a null argument stays null.
 */
package com.melnenia.controller.printer.devices.lifehub;

import java.util.List;

public class LifehubInfo {

    private String host;
    private List<DeviceInfo> printers;
    private List<DeviceInfo> terminals;

    public LifehubInfo(String host, List<DeviceInfo> printers, List<DeviceInfo> terminals) {
        this.host = host;
        this.printers = printers;
        this.terminals = terminals;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<DeviceInfo> getPrinters() {
        return printers;
    }

    public void setPrinters(List<DeviceInfo> printers) {
        this.printers = printers;
    }

    public List<DeviceInfo> getTerminals() {
        return terminals;
    }

    public void setTerminals(List<DeviceInfo> terminals) {
        this.terminals = terminals;
    }
}
