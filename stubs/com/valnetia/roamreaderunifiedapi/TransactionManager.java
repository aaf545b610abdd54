/*
 * Stand-in for the card reader SDK's transaction interface: EMV commands as request maps, and the
 * magnetic swipe wait.
 */
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import java.util.Map;

public interface TransactionManager {
    void sendCommand(Map<Parameter, Object> request, DeviceResponseHandler handler);

    void sendRawcommand(String command, DeviceResponseHandler handler);

    void cancelLastCommand();

    void waitForMagneticCardSwipe(DeviceResponseHandler handler);

    void stopWaitingForMagneticCardSwipe();
}
