/*
 * Stand-in for the audio-jack swiper SDK's controller: a swiper that is plugged in and, once
 * started, reads one swipe of a test magnetic card. Events go to the state listener on the main
 * thread.
 */
package com.bbpos.swiper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SwiperController {

    public enum SwiperControllerState {
        STATE_IDLE,
        STATE_WAITING_FOR_DEVICE,
        STATE_RECORDING,
        STATE_DECODING
    }

    public enum DecodeResult {
        DECODE_SUCCESS,
        DECODE_SWIPE_FAIL,
        DECODE_TAP_FAIL,
        DECODE_CRC_ERROR,
        DECODE_COMM_ERROR,
        DECODE_CARD_NOT_SUPPORTED,
        DECODE_UNKNOWN_ERROR
    }

    public interface SwiperStateChangedListener {
        void onCardSwipeDetected();

        void onDecodeCompleted(HashMap<String, String> decodeData);

        void onDecodeError(DecodeResult decodeResult);

        void onError(String errorMessage);

        void onGetKsnCompleted(String ksn);

        void onInterrupted();

        void onNoDeviceDetected();

        void onTimeout();

        void onWaitingForCardSwipe();

        void onWaitingForDevice();

        void onDevicePlugged();

        void onDeviceUnplugged();

        void onSwiperHere(boolean isSwiperHere);
    }

    private static final String API_VERSION = "1.0.0";
    private static final String FIRMWARE_VERSION = "1.0.0";
    private static final String KSN = "FFFF9876543210E00001";
    private static final String MASKED_PAN = "476173XXXXXX0010";

    private static SwiperController instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SwiperStateChangedListener listener;
    private SwiperControllerState state = SwiperControllerState.STATE_IDLE;
    private boolean detectDeviceChange;
    private boolean fskRequired;
    private int swipeTimeout = -1;
    private double chargeUpTime;
    private double ksnChargeUpTime;

    private SwiperController(SwiperStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored and each call replaces the instance; the SDK's swiper works through
     * the audio jack, which this stub never touches.
     */
    public static void createInstance(Context context, SwiperStateChangedListener listener) {
        instance = new SwiperController(listener);
    }

    public static SwiperController getInstance() {
        return instance;
    }

    public static String getSwiperAPIVersion() {
        return API_VERSION;
    }

    /**
     * Joins format ID, encrypted track and partial track, each prefixed with its length in two
     * hex digits; a missing part counts as empty.
     */
    public static String packEncTrackData(String formatID, String encTrack, String partialTrack) {
        StringBuilder packed = new StringBuilder();
        for (String part : new String[]{formatID, encTrack, partialTrack}) {
            String value = part == null ? "" : part;
            packed.append(String.format("%02X", value.length())).append(value);
        }
        return packed.toString();
    }

    public SwiperControllerState getSwiperControllerState() {
        return state;
    }

    /**
     * Always true here, whereas the SDK reports whether a swiper is actually plugged into the
     * audio jack.
     */
    public boolean isDevicePresent() {
        return true;
    }

    public String getSwiperFirmwareVersion() {
        return FIRMWARE_VERSION;
    }

    /**
     * These settings are stored but never read, so nothing set here changes what the stub does;
     * unlike the SDK, it never calls onTimeout when no swipe comes in time.
     */
    public void setDetectDeviceChange(boolean detectDeviceChange) {
        this.detectDeviceChange = detectDeviceChange;
    }

    public void setFskRequired(boolean fskRequired) {
        this.fskRequired = fskRequired;
    }

    public void setSwipeTimeout(int swipeTimeout) {
        this.swipeTimeout = swipeTimeout;
    }

    public void setChargeUpTime(double chargeUpTime) {
        this.chargeUpTime = chargeUpTime;
    }

    public void setKsnChargeUpTime(double ksnChargeUpTime) {
        this.ksnChargeUpTime = ksnChargeUpTime;
    }

    public void isSwiperHere() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSwiperHere(true);
            }
        });
    }

    public void getSwiperKsn() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetKsnCompleted(KSN);
            }
        });
    }

    /**
     * Waits for the swipe, which the test card makes at once, then decodes it.
     */
    public void startSwiper() {
        if (state != SwiperControllerState.STATE_IDLE) {
            throw new IllegalStateException("swiper is not idle");
        }
        state = SwiperControllerState.STATE_RECORDING;
        // No card is read: one posted task decodes fixed test data at once, where the SDK waits
        // for a real swipe.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWaitingForCardSwipe();
                if (state != SwiperControllerState.STATE_RECORDING) {
                    return;
                }
                listener.onCardSwipeDetected();
                state = SwiperControllerState.STATE_DECODING;
                HashMap<String, String> decodeData = new HashMap<String, String>();
                decodeData.put("formatID", "38");
                decodeData.put("maskedPAN", MASKED_PAN);
                decodeData.put("partialTrack", MASKED_PAN + "=3012");
                decodeData.put("cardholderName", "TEST/CARDHOLDER");
                decodeData.put("expiryDate", "3012");
                decodeData.put("ksn", KSN);
                decodeData.put("track1Status", "0");
                decodeData.put("track2Status", "0");
                state = SwiperControllerState.STATE_IDLE;
                listener.onDecodeCompleted(decodeData);
            }
        });
    }

    public void stopSwiper() {
        if (state != SwiperControllerState.STATE_IDLE) {
            state = SwiperControllerState.STATE_IDLE;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterrupted();
                }
            });
        }
    }

    public void deleteSwiper() {
        state = SwiperControllerState.STATE_IDLE;
        mainHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
    }
}
