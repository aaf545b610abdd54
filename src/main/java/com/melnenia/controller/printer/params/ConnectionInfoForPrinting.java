/*
 * Mutable holder for six strings that each start null and stay so until their setter runs; no
 * setter checks, trims or rejects a value, so a null or empty string reaches whoever reads it.
 */
package com.melnenia.controller.printer.params;

/**
 * Who connected the printer and from which device, printed on the connection test page.
 */
public class ConnectionInfoForPrinting {
    private String companyName;
    /**
     * login and userName are kept apart, and neither getter falls back to the other when its own
     * field is null.
     */
    private String login;
    private String userName;
    /**
     * Held as text, so whatever form the version arrives in is kept unchanged; nothing here parses
     * it.
     */
    private String deviceAndroidVersion;
    private String deviceModel;
    private String deviceManufacturer;

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Each setter overwrites the field outright, so when it is called twice only the last value
     * remains.
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceAndroidVersion() {
        return deviceAndroidVersion;
    }

    public void setDeviceAndroidVersion(String deviceAndroidVersion) {
        this.deviceAndroidVersion = deviceAndroidVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }
}
