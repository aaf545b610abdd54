/*
 * Stand-in for the card reader SDK's reader states, as reported by DeviceManager.getStatus().
 */
package com.valnetia.roamreaderunifiedapi.constants;

import com.bbpos.swiper.SwiperController;

public enum DeviceStatus {
    Idle,
    WaitingForDevice,
    WaitingForCardSwipe,
    Decoding;

    /**
     * Maps the audio swiper's controller state to the reader state.
     */
    public static DeviceStatus getReaderState(SwiperController.SwiperControllerState state) {
        switch (state) {
            case STATE_WAITING_FOR_DEVICE:
                return WaitingForDevice;
            case STATE_RECORDING:
                return WaitingForCardSwipe;
            case STATE_DECODING:
                return Decoding;
            default:
                return Idle;
        }
    }
}
