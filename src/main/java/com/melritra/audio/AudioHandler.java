/*
 * Turns result messages into typed callbacks: msg.what selects the callback, and arg1 or obj carry
 * its data. The implicit constructor binds the handler to the Looper of the thread that creates
 * it, so every callback runs on that thread.
 */
package com.melritra.audio;

import android.os.Handler;
import android.os.Message;

public abstract class AudioHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // An arg1 of 0 means success, and any other value is treated as failure.
                if (msg.arg1 == 0) {
                    onStartSuccess();
                } else {
                    onStartFailure();
                }
                break;
            case 0:
                handleOvertime();
                break;
            case 2:
                handleStopResult();
                break;
            case 7:
                handleGetKsnResult((byte[]) msg.obj);
                break;
            case 5:
                // The version bytes are decoded with the platform default charset.
                handleGetVersionResult(new String((byte[]) msg.obj));
                break;
            case 3:
                onPowerOn();
                break;
            case 12:
                // A null obj marks a failed swipe, and arg1 then holds the error code.
                if (msg.obj != null) {
                    onSwipeCompleted((CardData) msg.obj);
                } else {
                    onSwipeError(msg.arg1);
                }
                break;
            case 8:
                handleSetKSN(msg.arg1);
                break;
            // Codes not listed above are ignored.
            default:
                break;
        }
        super.handleMessage(msg);
    }

    protected abstract void handleOvertime();

    protected abstract void handleStopResult();

    protected abstract void onStartFailure();

    protected abstract void onStartSuccess();

    protected abstract void handleGetKsnResult(byte[] ksn);

    protected abstract void handleGetVersionResult(String version);

    protected abstract void onPowerOn();

    protected abstract void onSwipeCompleted(CardData cardData);

    protected abstract void onSwipeError(int errorCode);

    protected abstract void handleSetKSN(int code);

}
