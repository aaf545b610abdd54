/*
 * Polls a LifeHub service for scanned barcodes over TCP and passes each one to a listener on the
 * Android main thread. A background ConnectThread repeatedly opens a socket, sends one JSON
 * barcodeScanned request framed by writeUTF, waits up to 12 s for a readUTF reply, and then closes
 * the socket, so each barcode costs one connection. request wraps a command in a Request envelope
 * and unwraps the Response, turning a nonzero code into LifeHubException. stopScanner clears the
 * thread reference, which also drops barcodes the old thread has already posted.
 */
package com.melnenia.controller.scanner;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melnenia.controller.printer.devices.lifehub.BarcodeScannedResponse;
import com.melnenia.controller.printer.devices.lifehub.LifeHubException;
import com.melnenia.controller.printer.devices.lifehub.Request;
import com.melnenia.controller.printer.devices.lifehub.Response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;

public class LifehubBarcodeScanner {
    private static String TIMEOUT_EXCEPTION_MSG = "LifeHub не отвечает.";
    private static int TIMEOUT_EXCEPTION_CODE = -234567;

    private volatile String host = "";
    private volatile int port = 8568;

    private volatile OnScanBarcodeListener onScanBarcodeListener;
    private volatile ConnectThread connectThread;

    /**
     * Only one thread is started; a repeated call just replaces host and listener, which the
     * running thread picks up on its next connection because both fields are volatile.
     */
    public void startScanner(String host, OnScanBarcodeListener scanBarcodeListener) {
        this.host = host;
        this.onScanBarcodeListener = scanBarcodeListener;
        if(connectThread == null) {
            connectThread = new ConnectThread();
            connectThread.start();
        }
    }
    /**
     * Setting connectThread to null makes the main-thread check in callOnScanBarcodeListener
     * reject anything the stopped thread still posts.
     */
    public void stopScanner() {
        if(connectThread != null) {
            connectThread.stopThread();
            connectThread = null;
        }
    }

    /**
     * The request number is always 1, and the bean is sent as a JSON string nested in the
     * envelope; on code 0 the response's data string is parsed into returnType.
     */
    private <T> T request(String command, Object dataBean, long timeoutMs, Type dataBeanType, Class<T> returnType, DataOutputStream os, DataInputStream is, String logHost) throws Throwable {
        Gson gson = new Gson();
        Request request = new Request();
        request.cmd = command;
        request.number = 1;
        request.data = dataBean == null ? null : gson.toJson(dataBean, dataBeanType);

        String requestRepresentation = gson.toJson(request);
        String responseRepresentation = sendRequest(os, is, requestRepresentation, timeoutMs);

        Response response = new Gson().fromJson(responseRepresentation, Response.class);
        if(response.code != 0) {
            throw new LifeHubException(response.code, response.msg, response.debug);
        }
        return gson.fromJson(response.data, returnType);
    }

    /**
     * writeUTF prefixes the text with a 2-byte length, which readUTF expects on the reply.
     * available() is polled every 100 ms until data arrives or timeoutMs passes; with 12000 ms
     * that is roughly 120 checks before the timeout exception.
     */
    private String sendRequest(DataOutputStream os, DataInputStream is, String request, long timeoutMs) throws Throwable {
        os.writeUTF(request);
        os.flush();

        long now = new Date().getTime();
        while (is.available() <= 0) {
            if(new Date().getTime() - now > timeoutMs) {
                throw new LifeHubException(TIMEOUT_EXCEPTION_CODE, TIMEOUT_EXCEPTION_MSG, "");
            }
            Thread.sleep(100);
        }
        return is.readUTF();
    }

    private void callOnScanBarcodeListener(final String barcode) {
        if(onScanBarcodeListener == null)
            return;

        // The posting thread is captured so the Runnable can compare it with the current
        // connectThread; barcodes from a thread that was stopped or replaced are dropped.
        final Thread owner = Thread.currentThread();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner != connectThread || onScanBarcodeListener == null)
                    return;
                onScanBarcodeListener.onBarcodeScanned(barcode);
            }
        });
    }

    private class ConnectThread extends Thread {
        /**
         * Cleared by stopThread; the loop checks it before each connection and again before
         * passing on a barcode.
         */
        private boolean inWork = true;

        @Override
        public void run() {
            while (inWork) {
                // создадим сокет для получения данных.
                Socket dataSocket = null;
                DataOutputStream os = null;
                DataInputStream is = null;
                String currentHost = "";
                try {
                    dataSocket = new Socket(host, port);
                    os = new DataOutputStream(dataSocket.getOutputStream());
                    is = new DataInputStream(dataSocket.getInputStream());
                    currentHost = dataSocket.getInetAddress().getHostAddress();
                    // ожидание данных.
                    BarcodeScannedResponse response = request(
                            "barcodeScanned", null, 12 * 1000,
                            Object.class, BarcodeScannedResponse.class, os, is, currentHost);

                    // A reply with a null or empty barcode is skipped, and so is one that arrives
                    // after stopThread.
                    if (inWork && !TextUtils.isEmpty(response.barcode)) {
                        callOnScanBarcodeListener(response.barcode);
                    }

                } catch (SocketException e) {
                    // Connection errors back off for 2 s before retrying; LifeHub errors, including
                    // the timeout, retry at once; other errors back off as well.
                    try {
                        Thread.sleep(2000);
                    } catch (Throwable ignore) { /* пусто */ }
                } catch (Throwable th) {
                    th.printStackTrace();
                    if (!(th instanceof LifeHubException)) {
                        try {
                            Thread.sleep(2000);
                        } catch (Throwable ignore) { /* пусто */ }
                    }
                } finally {
                    // The socket is closed after every request, whether it succeeded or failed, so
                    // the next pass opens a new one.
                    if (dataSocket != null) {
                        try {
                            dataSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * inWork is cleared before the interrupt, so once the interrupted sleep or wait returns,
         * the loop ends at its next check.
         */
        public void stopThread() {
            inWork = false;
            interrupt();
        }
    }
}
