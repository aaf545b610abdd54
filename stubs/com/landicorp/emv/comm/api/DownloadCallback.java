/*
 * Stand-in for the PIN pad vendor's firmware download callback.
 */
package com.landicorp.emv.comm.api;

public interface DownloadCallback {
    void onDownloadProgress(int current, int total);

    void onDownloadError(int code);

    void onDownloadComplete();
}
