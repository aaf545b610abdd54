/*
 * Holds the printer and pos device lists, both starting as empty lists rather than null.
 */
package com.melnenia.controller.printer.devices.lifehub;

import java.util.ArrayList;
import java.util.List;

public class ConnectResponse {

    public List<DeviceInfo> printers = new ArrayList<>();
    public List<DeviceInfo> pos = new ArrayList<>();
}
