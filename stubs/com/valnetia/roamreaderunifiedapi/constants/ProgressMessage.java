/*
 * Stand-in for the card reader SDK's progress messages, passed to DeviceResponseHandler.onProgress.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum ProgressMessage {
    SwipeDetected,
    UpdatingFirmware,
    WaitingforCardSwipe
}
