/*
 * Stand-in for the card reader SDK's display interface of readers with a screen.
 */
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;

/**
 * Only declares screen calls; each reports through a DeviceResponseHandler, not a return value.
 */
public interface DisplayControl {
    void enableBackLight(boolean isBackLightEnabled, DeviceResponseHandler handler);

    void clearDisplay(DeviceResponseHandler handler);

    void startScreensaver(DeviceResponseHandler handler);

    void stopScreensaver(DeviceResponseHandler handler);

    void setDisplayMode(String modes, DeviceResponseHandler handler);

    void setBackLightControl(boolean configOption, byte controlOption, DeviceResponseHandler handler);

    void writeText(int lineNumber, int column, DisplayTextCharset charset, String text, DeviceResponseHandler handler);
}
