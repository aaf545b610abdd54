/*
 * Keeps the hub address and the chosen printer and terminal, caching each in a field and backing
 * it with Preferences entries whose keys start with settings_lifehub_. The getters return the
 * cached value and read Preferences only while that cache is null or empty. The setters update the
 * cache and write through to Preferences, so a fresh instance sees choices saved by an earlier
 * one.
 */
package com.melnenia.controller.printer.devices.lifehub;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.logic.Preferences;

public class LifehubDevicesRepository {

    private String lifehubAddress;
    private DeviceInfo printerDeviceInfo;
    private DeviceInfo terminalDeviceInfo;

    public DeviceInfo getPrinter(Context context) {
        // A device with no stored serial yields null, so the cache stays unset and every call
        // repeats the Preferences reads until a device is saved.
        if (printerDeviceInfo == null) {
            // A printer with no stored title gets the title ATOL, while the terminal's default
            // title is the empty string.
            printerDeviceInfo = getDeviceInfo(context, "printer", "ATOL");
        }
        return printerDeviceInfo;
    }

    public DeviceInfo getTerminal(Context context) {
        if (terminalDeviceInfo == null) {
            terminalDeviceInfo = getDeviceInfo(context, "terminal", "");
        }
        return terminalDeviceInfo;
    }

    public void setPrinter(Context context, DeviceInfo printerDeviceInfo) {
        this.printerDeviceInfo = printerDeviceInfo;
        setDeviceInfo(context, printerDeviceInfo, "printer");
    }

    public void setTerminal(Context context, DeviceInfo terminalDeviceInfo) {
        this.terminalDeviceInfo = terminalDeviceInfo;
        setDeviceInfo(context, terminalDeviceInfo, "terminal");
    }

    public String getHost(Context context) {
        // isEmpty treats an empty string like null, so an address stored as empty is read again
        // from Preferences on each call.
        if (TextUtils.isEmpty(lifehubAddress)) {
            lifehubAddress = (String) Preferences.instance(context).getParamPref("settings_lifehub_address", "");
        }
        return lifehubAddress;
    }

    public void setHost(Context context, String lifehubAddress) {
        this.lifehubAddress = lifehubAddress;
        Preferences.instance(context).setParamPref("settings_lifehub_address", lifehubAddress);
    }

    private DeviceInfo getDeviceInfo(Context context, String deviceKey, String defaultTitle) {
        String serial = (String) Preferences.instance(context)
                .getParamPref("settings_lifehub_" + deviceKey + "_serial", "");
        String pid = (String) Preferences.instance(context)
                .getParamPref("settings_lifehub_" + deviceKey + "_pid", "");
        String title = (String) Preferences.instance(context)
                .getParamPref("settings_lifehub_" + deviceKey + "_title", defaultTitle);

        // Only the serial decides whether a device exists: an empty pid or title still yields a
        // DeviceInfo, but an empty serial yields null.
        return TextUtils.isEmpty(serial) ? null : new DeviceInfo(serial, pid, title);
    }

    private void setDeviceInfo(Context context, DeviceInfo deviceInfo, String deviceKey) {
        // A null deviceInfo writes null for all three keys instead of throwing, which is how a
        // device selection gets cleared.
        Preferences.instance(context).setParamPref("settings_lifehub_" + deviceKey + "_serial", deviceInfo == null ? null : deviceInfo.getSerial());
        Preferences.instance(context).setParamPref("settings_lifehub_" + deviceKey + "_pid", deviceInfo == null ? null : deviceInfo.getPid());
        Preferences.instance(context).setParamPref("settings_lifehub_" + deviceKey + "_title", deviceInfo == null ? null : deviceInfo.getTitle());
    }
}
