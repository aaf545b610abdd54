package com.melnenia.models;

/**
 * USB printer picked in the settings. vid and pid are the four hex digits shown in the device
 * list, e.g. "0483" and "5740".
 */
public class USBDevice {
    public String name;
    public String vid;
    public String pid;

    public USBDevice(String name, String vid, String pid) {
        this.name = name;
        this.vid = vid;
        this.pid = pid;
    }
}
