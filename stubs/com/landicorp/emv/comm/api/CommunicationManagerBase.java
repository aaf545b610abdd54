/*
 * Stand-in for the PIN pad vendor's communication library: a link to a reader that is found at
 * once and takes a firmware file. Used only by the in-repo RP350x/RP750x drivers.
 */
package com.landicorp.emv.comm.api;

import android.content.Context;

import java.io.File;

public class CommunicationManagerBase {

    public enum DeviceCommunicationChannel {
        AUDIOJACK,
        BLUETOOTH
    }

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo deviceInfo);

        void discoverComplete();
    }

    private static final String LIB_VERSION = "1.0.0";
    /** Firmware goes to the reader in blocks of this size. */
    private static final int BLOCK_SIZE = 4096;

    protected CommunicationManagerBase() {
    }

    public static String getLibVersion() {
        return LIB_VERSION;
    }

    public static CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
        return channel == DeviceCommunicationChannel.AUDIOJACK
                ? AudioJackManager.getInstance(context) : new CommunicationManagerBase();
    }

    /**
     * Reports the one reader in reach on the requested channels, then the end of the search.
     */
    public static void searchDevices(DeviceSearchListener listener, boolean bluetooth, boolean audioJack,
                                     long timeoutMillis, Context context) {
        if (bluetooth) {
            listener.discoverOneDevice(new DeviceInfo("RP750x-75000001", "8C:DE:52:00:00:01",
                    DeviceCommunicationChannel.BLUETOOTH));
        } else if (audioJack) {
            listener.discoverOneDevice(new DeviceInfo("RP750x", "Audio Jack",
                    DeviceCommunicationChannel.AUDIOJACK));
        }
        listener.discoverComplete();
    }

    /**
     * Sends a firmware file block by block; a missing file is error -4, as the drivers map it.
     */
    public void downLoad(String filePath, DownloadCallback callback) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            callback.onDownloadError(-4);
            return;
        }
        int blocks = (int) Math.max(1, (file.length() + BLOCK_SIZE - 1) / BLOCK_SIZE);
        for (int block = 1; block <= blocks; block++) {
            callback.onDownloadProgress(block, blocks);
        }
        callback.onDownloadComplete();
    }
}
