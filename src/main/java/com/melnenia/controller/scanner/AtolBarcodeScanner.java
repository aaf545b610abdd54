/*
 * Receives barcodes from a networked device over a TCP socket on a background thread and passes
 * each one to a listener on the Android main thread. startScanner stores the host and listener,
 * then replaces any running worker. The worker loops: it connects, pings when the link goes quiet,
 * and parses a framed stream of a 1-byte command, a 2-byte big-endian length and that many data
 * bytes. stopScanner and destroy interrupt the worker and wait for it to close its socket; host,
 * port and listener are volatile because the worker reads them while the caller may change them.
 */
package com.melnenia.controller.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class AtolBarcodeScanner {


    private static final int PORT = 9999;
    private static final long THREAD_STOP_TIMEOUT = 60000;

    private volatile OnScanBarcodeListener onScanBarcodeListener;

    public void destroy() {
        stopWorkerThread();
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    /**
     * Host and listener are written before the new worker starts, so it sees them; calling again
     * restarts the worker with the new host.
     */
    public void startScanner(String atolIpAddress, OnScanBarcodeListener callBack) {
        host = atolIpAddress;
        onScanBarcodeListener = callBack;
        startWorkerThread();
    }
    public void stopScanner() {
        stopWorkerThread();
    }

    private volatile String host = "";
    private volatile int port = PORT;

    private WorkerThread workerThread;
    private void startWorkerThread() {
        stopWorkerThread();
        workerThread = new WorkerThread();
        workerThread.start();
    }

    /**
     * Waits up to THREAD_STOP_TIMEOUT (60 s) for the loop to finish; if this wait is interrupted,
     * it returns without waiting further. The reference is kept, so a later call interrupts and
     * joins the already finished thread, which returns at once.
     */
    private void stopWorkerThread() {
        if(workerThread==null)
            return;

        workerThread.interrupt();
        try {
            workerThread.join(THREAD_STOP_TIMEOUT);
        } catch (InterruptedException e) { /* пусто */ }
    }

    /**
     * The listener field is read again inside the posted Runnable, so a listener set between
     * posting and running receives the barcode.
     */
    private void callOnScanBarcodeListener(final String barcode) {
        if(onScanBarcodeListener == null)
            return;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onScanBarcodeListener.onBarcodeScanned(barcode);
            }
        });
    }

    private enum ConnectionState {DISCONNECTED, CONNECTED}
    private enum Field { CMD, SIZE, DATA }

    private class WorkerThread extends Thread {
        /**
         * Both commands share the value 0x01: the ping is a byte written to the device, and the
         * barcode command is matched against the first byte read.
         */
        private static final char CMD_PING = 0x01;
        private static final char CMD_BARCODE_SCANNED = 0x01;

        /**
         * A separate flag is needed because doSleep swallows InterruptedException, which clears
         * the thread's interrupt status; this flag is what ends the loop.
         */
        private volatile boolean wasInterrupted = false;
        @Override
        public void run () {
            byte[] buffer = new byte[BLOCK_SIZE];
            ByteArrayOutputStream readData = new ByteArrayOutputStream();
            Field currentField = Field.CMD;
            int dataSize = 0;
            long lastDataReceivedStamp = 0;
            long lastPingStamp = 0;
            int sleepInterval = 0;

            while (!wasInterrupted) {
                doSleep(sleepInterval);

                // When neither data nor a ping has happened for CHECK_CONNECTION_TIMEOUT ms, the
                // link is marked disconnected and a ping byte is written. A successful write marks
                // it connected again, so connect() below reopens the socket only if the write
                // failed or there is no socket.
                if(SystemClock.elapsedRealtime() >
                        Math.max(lastDataReceivedStamp, lastPingStamp) + CHECK_CONNECTION_TIMEOUT) {
                    connectionState = ConnectionState.DISCONNECTED;
                    try {
                        if(tcpSocket != null && tcpSocket.getOutputStream() != null) {
                            tcpSocket.getOutputStream().write(CMD_PING);
                            lastPingStamp = SystemClock.elapsedRealtime();
                            connectionState = ConnectionState.CONNECTED;
                        }
                    } catch(IOException ignored) { /* пусто */ }
                }

                // After a failed connect, the next pass sleeps DISCONNECTED_SLEEP, so reconnection
                // is tried about once a second.
                if(!connect()) {
                    sleepInterval = DISCONNECTED_SLEEP; // в следующей итерации будет бездействие
                    continue;
                }

                // A frame left unfinished for more than CHARS_WAITING_TIMEOUT ms is dropped, and
                // parsing starts again at the command byte.
                if(SystemClock.elapsedRealtime() > lastDataReceivedStamp + CHARS_WAITING_TIMEOUT) {
                    currentField = Field.CMD;
                    readData.reset();
                }

                try {
                    if (socketReader != null && socketReader.available() > 0) {
                        switch (currentField) {
                            case CMD:
                                // Any other command byte is consumed and skipped, and the parser
                                // stays in CMD.
                                if (socketReader.read(buffer, 0, FIELD_CMD_LENGTH) == FIELD_CMD_LENGTH) {
                                    if (buffer[0] == CMD_BARCODE_SCANNED) {
                                        currentField = Field.SIZE;
                                    }
                                }
                                break;
                            case SIZE:
                                if (socketReader.read(buffer, 0, FIELD_SIZE_LENGTH) == FIELD_SIZE_LENGTH) {
                                    // The length is big-endian, and masking with 0xff prevents
                                    // sign extension; e.g. bytes 0x01 0x2C give 256 + 44 = 300. A
                                    // zero length goes back to CMD without calling the listener.
                                    dataSize = ((buffer[0] & 0xff) << 8) + (buffer[1] & 0xff);
                                    currentField = dataSize > 0 ? Field.DATA : Field.CMD;
                                } else {
                                    currentField = Field.CMD;
                                }
                                break;
                            case DATA:
                                // Each pass reads at most BLOCK_SIZE bytes, so a 300-byte barcode
                                // arrives over passes of up to 128, 128 and 44 bytes, collected in
                                // readData.
                                int currentDataBlock = Math.min(dataSize, BLOCK_SIZE);
                                int actuallyRead = socketReader.read(buffer, 0, currentDataBlock);
                                readData.write(buffer, 0, actuallyRead);
                                dataSize -= actuallyRead;
                                // The listener is called only once the whole declared length has
                                // arrived, with the data decoded as UTF-8 and trimmed of
                                // surrounding whitespace.
                                if (dataSize == 0 && readData.size() > 0) {
                                    callOnScanBarcodeListener(readData.toString("utf-8").trim());
                                    readData.reset();
                                    currentField = Field.CMD;
                                }
                                break;
                        }
                        // Any successful read, even a skipped command byte, counts as a sign of
                        // life and postpones both the ping and the partial-frame reset.
                        lastDataReceivedStamp = SystemClock.elapsedRealtime();
                        sleepInterval = 0; // в следующей итерации работаем в нормальном режиме

                    } else {
                        // With nothing to read, the loop polls every WAIT_CHARS_SLEEP ms instead
                        // of spinning.
                        sleepInterval = WAIT_CHARS_SLEEP;
                    }
                } catch (IOException ignore) {
                    // A read error marks the link disconnected, so on the next pass, taken without
                    // sleeping, connect() opens a new socket.
                    connectionState = ConnectionState.DISCONNECTED;
                    sleepInterval = 0; // в следующей итерации работаем в нормальном режиме
                }
            }
            // The stream and socket are closed on the worker thread once the loop has ended.
            closeReader();
            closeSocket();
        }

        @Override
        public void interrupt() {
            wasInterrupted = true;
            super.interrupt();
        }

        @Override
        protected void finalize() throws Throwable {
            closeReader();
            closeSocket();
            super.finalize();
        }

        /**
         * Catching Throwable also swallows InterruptedException, so an interrupt only shortens the
         * current sleep.
         */
        private void doSleep(long interval) {
            try {
                Thread.sleep(interval);
            } catch (Throwable ignore) { /* пусто */ }
        }


        private void closeSocket() {
            if(tcpSocket != null) {
                try {
                    tcpSocket.close();
                } catch (IOException ignore) { /* пусто */ }
            }
            tcpSocket = null;
        }
        private void closeReader() {
            if(socketReader != null) {
                try {
                    socketReader.close();
                } catch (IOException ignore) { /* пусто */ }
            }
            socketReader = null;
        }

        private Socket tcpSocket;
        private InputStream socketReader;
        private ConnectionState connectionState = ConnectionState.DISCONNECTED;
        /**
         * While the link is marked CONNECTED, this returns true without touching the socket;
         * otherwise it closes any old stream and socket before opening new ones, so a failed
         * attempt leaves both null.
         */
        private boolean connect() {
            if(connectionState == ConnectionState.CONNECTED)
                return true;

            closeReader();
            closeSocket();
            try {
                tcpSocket = new Socket(host, port);
                socketReader = tcpSocket.getInputStream();
            } catch (IOException ignore) {  // ignore
                closeReader();
                closeSocket();
                connectionState = ConnectionState.DISCONNECTED;
                return false;
            }
            connectionState = ConnectionState.CONNECTED;
            return true;
        }

        private static final int BLOCK_SIZE = 128; // не более 128
        private static final int FIELD_CMD_LENGTH = 1; // не изменять
        private static final int FIELD_SIZE_LENGTH = 2; // не изменять
        private static final int WAIT_CHARS_SLEEP = 10; // время (мс) сна при ожидании данных
        private static final int DISCONNECTED_SLEEP = 1000; // время сна при отсутствии подключения
        private static final int CHARS_WAITING_TIMEOUT = 500; // время (мс), в течение которого допустимо ожидание нового символа
        private static final int CHECK_CONNECTION_TIMEOUT = 1000; // время (мс), в течение которого не раздаётся признаков жизни от Атола - надо попинговать
    }
}
