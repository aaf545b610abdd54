/*
 * Writes debug output to logcat and to files under DEBUG_PATH. logError and logDebug send a line
 * to logcat and then append it to debugLog through log, while logSource dumps raw bytes. Each
 * write opens and closes its own file.
 */
package com.melritra.audio;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调试
 */
public class DebugUtil {

    public static final String TAG = DebugUtil.class.getSimpleName();
    public static final String DEBUG_PATH = "/sdcard/melritra";
    public static final boolean DEBUG = true;

    public static void logSource(byte[] bytes, String filePath){
        File dir = new File(DEBUG_PATH);
        if (!dir.exists()) {
            // mkdir creates only the last path level. If it fails, opening the file below throws
            // and the catch logs the message.
            dir.mkdir();
        }
        OutputStream out;
        try {
            // filePath is appended directly to DEBUG_PATH, so it needs a leading separator such as
            // "/dump.raw". Any existing file is overwritten.
            out = new FileOutputStream(DEBUG_PATH + filePath);
            out.write(bytes,0,bytes.length);
            out.close();
        } catch (Exception e) {
            log(TAG, e.getMessage());
        }
    }

    public static void logError(String sender, String message) {
        if (message == null) {
            message = "null";
        }
        Log.e(sender, message);
        log(sender, message);
    }

    public static void logDebug(String sender, String message) {
        if (message == null) {
            message = "null";
        }
        Log.d(sender, message);
        log(sender, message);
    }

    public static void log(String sender, String message) {
        File dir = new File(DEBUG_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }
        OutputStream out;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
            sb.append("  |  ").append(sender);
            sb.append("  |  ").append(message).append("\n");
            // The true flag opens the file in append mode, so lines build up across calls, one
            // line per message.
            out = new FileOutputStream(DEBUG_PATH +"/debugLog", true);
            byte[] messageBuffer = sb.toString().getBytes();
            out.write(messageBuffer, 0, messageBuffer.length);
            out.close();
        } catch (Exception e) {
            Log.e(sender, e.getMessage());
        }
    }
}
