/*
 * Stand-in for the PIN pad vendor's description of a found reader.
 */
package com.landicorp.emv.comm.api;

/**
 * Holds a found reader's name, identifier and channel, all fixed at construction.
 */
public class DeviceInfo {
    private final String name;
    private final String identifier;
    private final CommunicationManagerBase.DeviceCommunicationChannel devChannel;

    public DeviceInfo(String name, String identifier, CommunicationManagerBase.DeviceCommunicationChannel devChannel) {
        this.name = name;
        this.identifier = identifier;
        this.devChannel = devChannel;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public CommunicationManagerBase.DeviceCommunicationChannel getDevChannel() {
        return devChannel;
    }
}
