/*
 * Mutable settings object for a fiscal printer, with two boolean flags and two name strings read
 * and written through accessors that keep the snake_case field names.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class FiscalPrinterConfig {

    /**
     * Both flags default to true, so a config built without calling the setters has them enabled;
     * the two name fields start as null.
     */
    private boolean qr_enabled = true;
    private boolean mc_enabled = true;
    private String administrator_name;
    private String system_administrator_name;

    public boolean isQr_enabled() {
        return qr_enabled;
    }

    public void setQr_enabled(boolean qr_enabled) {
        this.qr_enabled = qr_enabled;
    }

    public boolean isMc_enabled() {
        return mc_enabled;
    }

    public void setMc_enabled(boolean mc_enabled) {
        this.mc_enabled = mc_enabled;
    }

    public String getAdministrator_name() {
        return administrator_name;
    }

    public void setAdministrator_name(String administrator_name) {
        this.administrator_name = administrator_name;
    }

    public String getSystem_administrator_name() {
        return system_administrator_name;
    }

    public void setSystem_administrator_name(String system_administrator_name) {
        this.system_administrator_name = system_administrator_name;
    }
}
