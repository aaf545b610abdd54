/*
 * Stand-in for the card reader SDK's device descriptor: model, link, name and address of a reader.
 */
package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

public class Device {
    private final DeviceType deviceType;
    private final CommunicationType communicationType;
    private final String name;
    private final String identifier;

    public Device(DeviceType deviceType, CommunicationType communicationType, String name, String identifier) {
        this.deviceType = deviceType;
        this.communicationType = communicationType;
        this.name = name;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return deviceType + " " + communicationType + " " + name + " [" + identifier + "]";
    }
}
