package com.melnenia.controller.printer.devices.lifehub;

import android.text.TextUtils;

/**
 * A printer or terminal attached to a LifeHub, as the hub lists it and as commands address it.
 * Two entries are the same device when serial and pid match; the title is only for display.
 */
public class DeviceInfo {
    private String serial;
    private String pid;
    private String title;

    public DeviceInfo(String serial, String pid, String title) {
        this.serial = serial;
        this.pid = pid;
        this.title = title;
    }

    public String getSerial() {
        return serial;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Display name: the title, or the serial when the title is empty.
     */
    public String getName() {
        return TextUtils.isEmpty(title) ? serial : title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) o;
        return TextUtils.equals(serial, that.serial) && TextUtils.equals(pid, that.pid);
    }

    @Override
    public int hashCode() {
        int result = serial != null ? serial.hashCode() : 0;
        return 31 * result + (pid != null ? pid.hashCode() : 0);
    }
}
