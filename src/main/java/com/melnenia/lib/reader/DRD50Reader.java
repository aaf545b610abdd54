/*
 * Drives a card reader attached through the headset jack and relays its card data to a host
 * through the callbacks in DRD50ReaderInterface. The caller first calls startReader (Activity and
 * callbacks) and start (registers the headset receiver). Each plug event then powers the reader on
 * and starts a listen thread that polls the battery and waits for a card. A magnetic card is
 * repacked and sent to onMSRProcess. A chip card opens an EMV exchange in which the host's answers
 * come back through the sendEMV methods, are framed, run through reader.processMessage and
 * returned via callbacks. The reader, the volatile flags and chargeLevel are shared across these
 * worker threads, and fail or stop powers everything off.
 */
package com.melnenia.lib.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.datecs.audioreader.AudioReader;
import com.datecs.audioreader.AudioReaderException;
import com.datecs.audioreader.AudioReaderManager;
import com.melnenia.lib.reader.utils.drd50.BerTlv;
import com.melnenia.lib.reader.utils.drd50.EMVProcessorHelper;
import com.melnenia.lib.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DRD50Reader {
    protected String TAG = DRD50Reader.class.getSimpleName();
    /**
     * Eagerly created singleton, so every caller shares one reader, one listen thread and one set
     * of flags.
     */
    private static final DRD50Reader instance = new DRD50Reader();
    private Context context;
    private DRD50ReaderInterface intf;

    /**
     * Battery level from the last successful poll in the listen loop; it is reset to 0 on unplug
     * and on every power-off.
     */
    private int chargeLevel = 0;

    private AudioReader reader;
    private Thread listenThread;

    private volatile boolean isStarted = false;
    private volatile boolean isEMVInProcess = false;
    /**
     * Doubles as the stop signal for the listen loop: readerPowerOff clears it, and the loop exits
     * once waitForCard returns or throws.
     */
    private volatile boolean isListenThreadRunning = false;

    private final HeadsetReceiver mHeadsetReceiver = new HeadsetReceiver();

    public static DRD50Reader getInstance() {
        return instance;
    }

    public int getChargeLevel() {
        return chargeLevel;
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; start later replaces
     * the stored context but keeps intf.
     */
    public void startReader(Context context, DRD50ReaderInterface intf) {
        this.context = context;
        ((Activity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.intf = intf;
    }

    /**
     * The flag is the deduplicated connection state from HeadsetReceiver. On plug, a reader is
     * started only when no listen thread is active. On unplug, a transaction in progress is
     * reported through fail, which powers off via endEMV; otherwise the reader is powered off
     * directly.
     */
    private void headsetPluggedChanged(boolean isChanging) {
        if (isChanging) {
            if (intf != null) intf.onPlugged();
            if (!isListenThreadRunning) {
                onHeadsetPlugged();
            }
        } else {
            chargeLevel = 0;
            if (isEMVInProcess) {
                isEMVInProcess = false;
                fail("\u0420\u0438\u0434\u0435\u0440 \u043e\u0442\u043a\u043b\u044e\u0447\u0438\u043b\u0441\u044f \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u0442\u0440\u0430\u043d\u0437\u0430\u043a\u0446\u0438\u0438.");
            } else {
                readerPowerOffInThread();
            }
            if (intf != null) intf.onUnplugged();
        }
    }

    /**
     * Initialisation runs off the calling thread because powering on and configuring the reader
     * block. Any earlier reader is closed first, then there is a 250 ms pause before a fresh
     * reader is opened. Only an IOException is caught here, and it is reported through fail.
     */
    protected void onHeadsetPlugged() {
        //Получаем ссылку на устройство
        final Thread r = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean readerInitialized = false;
                readerPowerOff();
                threadSleep(250);
                try {
                    reader = AudioReaderManager.getReader(context);
                    reader.powerOn(); //enable reader to listen
                    reader.setMagneticCardMaskMode(true, 4, 4);
                    reader.setMagneticCardMode(3, 1, 2, 0);
                    readerInitialized = true;
                } catch (IOException e) {
                    Log.d(TAG, "headsetError", e);
                    fail("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0440\u0438\u0434\u0435\u0440");
                }
                if (readerInitialized) {
                    readerStartListen();
                }
            }
        });
        r.start();
    }

    /**
     * Each pass polls the battery, where failures are only logged, then waits up to 3000 ms for a
     * card. cardType 0 goes to the magnetic path and 1 to the EMV path, and either one ends the
     * loop. Any other type loops again.
     */
    private void readerStartListen() {
        listenThread = new Thread(new Runnable() {
            public void run() {
                int errors = 0;
                isListenThreadRunning = true;
                while (isListenThreadRunning) {
                    try {
                        try {
                            AudioReader.Battery info = reader.getBattery();
                            if (info != null) chargeLevel = info.level;
                        } catch (AudioReaderException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AudioReader.CardInfo info = reader.waitForCard(3000);
                        if (isListenThreadRunning) { //исключение может выскочить при таймауте
                            if (info.cardType == 0) {
                                intf.onCardDetected();
                                startEMSR();
                                isListenThreadRunning = false;
                            } else if (info.cardType == 1) {
                                intf.onCardDetected();
                                startEMV();
                                isListenThreadRunning = false;
                            }
                        } else {
                            break;
                        }
                    } catch (Throwable e) {
                        if (isListenThreadRunning) {
                            errors++;
                            threadSleep(200);
                            // The test is for exactly five, so this branch runs at most once per
                            // listen thread. AudioReaderException status 7 or 17 leaves the loop
                            // running. An IOException whose message contains "reset" restarts the
                            // reader, and every other error stops listening and reports through
                            // fail.
                            if (errors == 5) {
                                Log.d(TAG, "readerError", e);
                                if (!(e instanceof AudioReaderException && ((((AudioReaderException) e).getStatusCode() == 7) || (((AudioReaderException) e).getStatusCode() == 17)))) {
                                    isListenThreadRunning = false;
                                    if (e instanceof IOException && e.getMessage() != null && e.getMessage().contains("reset")) {
                                        onHeadsetPlugged();
                                    } else {
                                        fail("\u041e\u0448\u0438\u0431\u043a\u0430 \u0442\u0435\u0440\u043c\u0438\u043d\u0430\u043b\u0430.\n" + e.getMessage());
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        });
        listenThread.start();
    }

    /**
     * Bytes 3 and 4 of the card data are summed as the track length, and the track area is rounded
     * up to a multiple of 8 and followed by 66 fixed bytes. Example: data[3]=10, data[4]=5,
     * data[5]=8 gives trackLength 15, rounded to 16, so the output is 2+16+66=84 bytes. The copy
     * starts at position 6+10+5+8=29, and the 20, 20 and 10 byte blocks land at offsets 18, 38 and
     * 58. The terminal id fills 68 to 83, so its hex must decode to at least 16 bytes.
     */
    private void startEMSR() throws AudioReaderException, IOException {
        byte[] data = reader.getCardData();
        int trackLength = (data[3] & 0xff) + (data[4] & 0xff);
        int trackPosition = 6 + (data[3] & 0xff) + (data[4] & 0xff) + (data[5] & 0xff);
        if (trackLength > 0) {
            byte[] returnData = new byte[2 + ((trackLength + 7) & 0xFFFFFFF8) + 20 + 20 + 10 + 16];
            int position = 0;

            System.arraycopy(data, 3, returnData, position, 2);
            position += 2;

            System.arraycopy(data, trackPosition, returnData, position, returnData.length - position - 66);
            trackPosition += returnData.length - position - 66;
            position = returnData.length - 66;

            System.arraycopy(data, trackPosition, returnData, position, 20);
            trackPosition += 20;
            position += 20;

            System.arraycopy(data, trackPosition, returnData, position, 20);
            trackPosition += 20;
            position += 20;

            System.arraycopy(data, trackPosition, returnData, position, 10);
            System.arraycopy(HexUtil.hexStringToByteArray(getTerminalId()), 0, returnData, position + 10, 16);

            intf.onMSRProcess(HexUtil.byteArrayToHexString(returnData));
        } else {
            fail("\u041e\u0448\u0438\u0431\u043a\u0430 \u0447\u0442\u0435\u043d\u0438\u044f \u043a\u0430\u0440\u0442\u044b.");
        }
    }

    /**
     * Java evaluates the arguments left to right, so the transaction sequence is already
     * incremented even if key loading then throws.
     */
    private void startEMV() throws AudioReaderException, IOException {
        isEMVInProcess = true;

        intf.onEMVStart(getInitEMVMessage(), getAESKey(), getTerminalId());
    }

    /**
     * Runs on its own thread. A null answer from the host is reported through fail. A null from
     * SendToReader means it already called fail, so no callback follows.
     */
    public void sendEMVInitAnswer(String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    String answer = SendToReader(data);
                    if (answer != null) {
                        intf.onEMVProcess(answer);
                    }
                } else {
                    fail("\u041e\u0448\u0438\u0431\u043a\u0430 \u0438\u043d\u0438\u0446\u0438\u0430\u043b\u0438\u0437\u0430\u0446\u0438\u0438 \u0442\u0440\u0430\u043d\u0437\u0430\u043a\u0446\u0438\u0438.");
                }
            }
        }).start();
    }

    /**
     * Same flow as sendEMVInitAnswer, but the reader's reply goes to onEMVFinalAdvice instead of
     * onEMVProcess.
     */
    public void sendEMVProcessAnswer(String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    String answer = SendToReader(data);
                    if (answer != null) {
                        intf.onEMVFinalAdvice(answer);
                    }
                } else {
                    fail("\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u043f\u043b\u0430\u0442\u044b.");
                }
            }
        }).start();
    }

    public void sendEMVCardholderSelection(String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    String answer = SendToReader(data);
                    if (answer != null) {
                        intf.onEMVProcess(answer);
                    }
                } else {
                    fail("\u041e\u0448\u0438\u0431\u043a\u0430 \u0432\u044b\u0431\u043e\u0440\u0430 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f.");
                }
            }
        }).start();
    }

    /**
     * Clears the flag before the delayed power-off, so an unplug arriving meanwhile does not
     * report a second failure.
     */
    public void endEMV() {
        isEMVInProcess = false;
        readerPowerOffInThread();
    }

    /**
     * Pipeline: the hex is decoded to bytes, the 2-byte length header is added by decode, the
     * reader processes the message, and encode checks and strips the reply header. Any failure,
     * including a header mismatch, is logged, reported through fail, and returns null.
     */
    private String SendToReader(String message) {
        try {
            byte[] responce = decode(HexUtil.hexStringToByteArray(message));
            responce = reader.processMessage(responce);
            responce = encode(responce);
            return HexUtil.byteArrayToHexString(responce);
        } catch (Throwable e) {
            Log.d(TAG, "readerError", e);
            fail("\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u043a\u0438 \u0440\u0438\u0434\u0435\u0440\u0430");
        }
        return null;
    }

    /**
     * Encode binary sequence.
     *
     * @param buffer input buffer
     * @return encoded buffer
     */
    private byte[] decode(byte[] buffer) {
        // The length is stored big-endian in two bytes with bit 7 of the first byte set. For 300
        // bytes (0x012C) the header is 0x81 0x2C, so lengths need to fit in 15 bits.
        byte[] src = new byte[buffer.length + 2];

        src[0] = (byte) ((buffer.length >> 8) | 0x80);
        src[1] = (byte) (buffer.length);

        System.arraycopy(buffer, 0, src, 2, buffer.length);
        return src;
    }

    /**
     * Decode binary sequence.
     *
     * @param buffer input buffer for decoding
     * @return decoded buffer
     * @throws IllegalArgumentException if the buffer length does not match its header.
     */
    private byte[] encode(byte[] buffer) {
        int length = 0;

        // The top two bits of the first byte are masked off before comparing with the payload
        // size. For example, 0x81 0x2C followed by 300 bytes passes, since (0x01<<8)+0x2C=300.
        if (buffer.length < 2 || (((buffer[0] & 0x3F) << 8) + (buffer[1] & 0xFF)) != (buffer.length - 2)) {
            throw new IllegalArgumentException("Invalid data content length. Result of reader.");
        }
        length = buffer.length-2;

        byte[] data = new byte[length];

        System.arraycopy(buffer, 2, data, 0, data.length);

        return data;
    }

    /**
     * Builds the BER-TLV list for the transaction start and frames it with command 4. Date and
     * time come from two separate Calendar.getInstance calls.
     */
    private String getInitEMVMessage() throws AudioReaderException, IOException {
        List<BerTlv> tlvs = new ArrayList<>();

        tlvs.add(createTlv(0x000000C4, "E0000000"));  //Pos entry mode
        tlvs.add(createTlv(0x0000009C, "00")); //Type of transaction 00 - payment
        tlvs.add(createTlv(0x00009f1c, "00000008"));
        tlvs.add(createTlv(0x00009f41, EMVProcessorHelper.encodeTransactionSequence(getTransactionSequence(context)))); //Transaction sequence
        tlvs.add(createTlv(0x00000081, EMVProcessorHelper.encodeAmount(intf.getAmount())));//Amount
        tlvs.add(createTlv(0x0000009a, EMVProcessorHelper.encodeTransactionDate(Calendar.getInstance())));
        tlvs.add(createTlv(0x00009f21, EMVProcessorHelper.encodeTransactionTime(Calendar.getInstance())));

        byte[] data = BerTlv.listToByteArray(tlvs);
        data = addLengthAndCmdAndCrc(4, data);
        Log.d(TAG, "getInitEMVMessage: " + HexUtil.byteArrayToHexString(data));
        return HexUtil.byteArrayToHexString(data);
    }

    /**
     * Add length, command and CRC to prepared buffer.
     *
     * @param cmd Command that must be applied to header.
     * @param data Existing buffer.
     * @return Buffer with header and input data.
     */
    private byte[] addLengthAndCmdAndCrc(int cmd, byte[] data){
        // The frame is cmd, 0x00, the length high byte, the length low byte, the data, then a CRC
        // over all of those in big-endian order. ByteArrayOutputStream.write(int) keeps only the
        // low 8 bits, so 37 data bytes give 04 00 00 25 followed by the data and the CRC, 43 bytes
        // in all.
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        outstream.write(cmd);
        outstream.write(0x00);
        outstream.write((data.length >> 8));
        outstream.write(data.length);
        outstream.write(data,0,data.length);
        byte[] outdata = outstream.toByteArray();
        ByteBuffer buf = ByteBuffer.allocate(outdata.length+2);
        int crc = AudioReader.crcccit(outdata,0,outdata.length);
        buf.put(outdata);
        buf.put((byte)(crc >> 8));
        buf.put((byte)(crc));
        return buf.array();
    }

    private String getTerminalId() throws AudioReaderException, IOException {
        return reader.emsrGetInformation().serial;
    }

    /**
     * A zero status returns 256 bytes copied from offset 26 as hex, which requires a response of
     * at least 282 bytes. Any other status throws a RuntimeException, which reaches the listen
     * loop's catch block.
     */
    private String getAESKey() throws AudioReaderException, IOException {
        byte[] data = reader.enterProtectedMode();

        // Extract response status from the first byte of the reader response.
        int status = ((data[0] & 0xFF) << 8) + (data[0] & 0xFF);

        // Status must be zero!
        if (status == 0) {
            byte[] c = new byte[256];
            System.arraycopy(data, 26, c, 0, c.length);
            return HexUtil.byteArrayToHexString(c);
        }

        throw new RuntimeException("Error on session key loading");
    }

    /**
     * Method get, increment and save transaction sequence number
     */
    public static int getTransactionSequence(Context context) {
        // The counter persists across runs in the default shared preferences and wraps below one
        // million. It starts at 1 when nothing is stored, and a stored 999999 yields 0. commit
        // writes synchronously before the number is returned.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int currentNumber = prefs.getInt("transaction_sequence", 0);
        currentNumber = (currentNumber + 1) % 1000000;

        // we need store back to preferences next number
        prefs.edit().putInt("transaction_sequence", currentNumber).commit();

        return currentNumber;
    }

    /**
     * Method creates new tlv tag with specified tag id and value.
     */
    private static BerTlv createTlv(int tag, String value) {
        return new BerTlv(tag, HexUtil.hexStringToByteArray(value));
    }

    private static BerTlv createTlv(int tag, byte[] value) {
        return new BerTlv(tag, value);
    }

    /**
     * Callable from any thread: it ends the EMV state, schedules a power-off, then notifies the
     * host if callbacks are set.
     */
    public void fail(String msg) {
        endEMV();
        if (intf != null) intf.onFail(msg);
    }

    /**
     * Resetting _isConnected forces the next headset broadcast to be forwarded even if its state
     * matches the last one seen. A repeated call only updates the context.
     */
    public void start(Context c) {
        setContext(c);
        if (!isStarted) {
            _isConnected = null;
            context.registerReceiver(mHeadsetReceiver, new IntentFilter(android.content.Intent.ACTION_HEADSET_PLUG));
            isStarted = true;
        }
    }

    private void setContext(Context c) {
        context = c;
    }

    /**
     * Power-off is scheduled even when start was never called. An IllegalArgumentException from
     * unregistering a receiver that isn't registered is ignored.
     */
    public void stop() {
        isEMVInProcess = false;
        readerPowerOffInThread();
        if (isStarted) {
            try {
                context.unregisterReceiver(mHeadsetReceiver);
            } catch (IllegalArgumentException e) {

            }
            isStarted = false;
        }
    }

    /**
     * The 200 ms delay lets the calling thread return (for example from a broadcast or a callback)
     * before the blocking power-off runs.
     */
    private void readerPowerOffInThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                threadSleep(200);
                readerPowerOff();
            }
        }).start();
    }

    /**
     * Synchronized so that concurrent power-offs from several worker threads cannot close the same
     * reader twice. Clearing isListenThreadRunning also makes a pending listen loop exit.
     */
    private synchronized void readerPowerOff() {
        isListenThreadRunning = false;
        if (reader != null) {
            try {
                reader.powerOff();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reader.close();
            reader = null;
        }
        chargeLevel = 0;
    }

    private void threadSleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private volatile Boolean _isConnected = null;

    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The device counts as connected only when the broadcast reports both a plugged state
            // and a microphone. A plug without a microphone is treated the same as an unplug.
            boolean state = intent.getIntExtra("state", 0) == 1;
            boolean microphone = intent.getIntExtra("microphone", 0) == 1;

            boolean isHeadsetConnected = state && microphone;

            // Only changes of state are forwarded, so repeated broadcasts with the same state do
            // not restart or power off the reader.
            if(_isConnected == null || !_isConnected.equals(isHeadsetConnected)) {
                _isConnected = isHeadsetConnected;
                headsetPluggedChanged(_isConnected);
            }
        }

    }

    /**
     * Callbacks are invoked from worker threads, not the main thread. getAmount must return a
     * value that EMVProcessorHelper.encodeAmount accepts.
     */
    public interface DRD50ReaderInterface {
        void onFail(String message); //остановка транзакции из-за ошибки
        String getAmount();
        void onCardDetected();
        void onPlugged();
        void onUnplugged();
        void onMSRProcess(String trackdata);
        void onEMVStart(String initData, String AESkey, String terminalIdHex);
        void onEMVProcess(String data);
        void onEMVFinalAdvice(String data);
    }

}
