/*
 * Stand-in for the card reader SDK's connection callback.
 */
package com.valnetia.roamreaderunifiedapi.callback;

public interface DeviceStatusHandler {
    void onConnected();

    void onDisconnected();

    void onError(String message);
}
