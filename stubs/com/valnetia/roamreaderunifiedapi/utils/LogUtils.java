/*
 * Stand-in for the card reader SDK's logger: writes to the Android log under the given tag.
 */
package com.valnetia.roamreaderunifiedapi.utils;

import android.util.Log;

public class LogUtils {
    public static void write(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void write(String tag, Throwable throwable) {
        Log.d(tag, String.valueOf(throwable), throwable);
    }
}
