/*
 * Stand-in for the Bluetooth PIN pad SDK's service: a PIN pad that connects at once and holds one
 * test chip card (a Visa test PAN whose CVM is "no CVM required"). It answers the app's calls
 * through the app's QPOSServiceListener on the handler given to initListener: connected, id and
 * info, configuration and work key loaded, amount and time requested, card inserted (ICC), online
 * request with the card's TLV data, and after the host's answer the batch data and the result
 * (APPROVED when tag 8A holds "00", DECLINED otherwise). A firmware image is written in about four
 * seconds, its progress readable meanwhile.
 */
package com.dspread.xpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QPOSService {

    public enum CommunicationMode {
        BLUETOOTH
    }

    public enum CardTradeMode {
        SWIPE_TAP_INSERT_CARD,
        TAP_INSERT_CARD,
        SWIPE_TAP_INSERT_CARD_NOTUP,
        TAP_INSERT_CARD_NOTUP
    }

    public enum DoTradeResult {
        ICC,
        MCR,
        NFC_ONLINE,
        NFC_OFFLINE,
        NFC_DECLINED
    }

    public enum EmvOption {
        START
    }

    public enum TransactionType {
        GOODS
    }

    public enum TransactionResult {
        APPROVED,
        DECLINED,
        CANCEL,
        NFC_TERMINATED
    }

    public enum Display {
        PLEASE_WAIT,
        REMOVE_CARD
    }

    public enum Error {
        TIMEOUT,
        CMD_TIMEOUT,
        CMD_NOT_AVAILABLE,
        INPUT_INVALID,
        DEVICE_RESET
    }

    public enum UpdateInformationResult {
        UPDATE_SUCCESS,
        UPDATE_FAIL,
        UPDATE_PACKET_VEFIRY_ERROR,
        UPDATE_PACKET_LEN_ERROR,
        UPDATE_LOWPOWER,
        UPDATING,
        USB_RECONNECTING
    }

    public interface QPOSServiceListener {
        void onRequestWaitingUser();
        void onDoTradeResult(DoTradeResult doTradeResult, Hashtable<String, String> hashtable);
        void onFinishMifareCardResult(boolean b);
        void onVerifyMifareCardResult(boolean b);
        void onReadMifareCardResult(Hashtable<String, String> hashtable);
        void onWriteMifareCardResult(boolean b);
        void onOperateMifareCardResult(Hashtable<String, String> hashtable);
        void getMifareCardVersion(Hashtable<String, String> hashtable);
        void getMifareReadData(Hashtable<String, String> hashtable);
        void getMifareFastReadData(Hashtable<String, String> hashtable);
        void writeMifareULData(String s);
        void verifyMifareULData(Hashtable<String, String> hashtable);
        void transferMifareData(String s);
        void onQposInfoResult(Hashtable<String, String> posInfoData);
        void onQposGenerateSessionKeysResult(Hashtable<String, String> hashtable);
        void onQposDoSetRsaPublicKey(boolean b);
        void onRequestTransactionResult(TransactionResult transactionResult);
        void onRequestBatchData(String tlv);
        void onRequestTransactionLog(String tlv);
        void onQposIdResult(Hashtable<String, String> posId);
        void onRequestSelectEmvApp(ArrayList<String> list);
        void onRequestSetAmount();
        void onRequestIsServerConnected();
        void onRequestOnlineProcess(String tlv);
        void onRequestTime();
        void onRequestDisplay(Display displayMsg);
        void onRequestFinalConfirm();
        void onRequestNoQposDetected();
        void onRequestNoQposDetectedUnbond();
        void onRequestQposConnected();
        void onRequestQposDisconnected();
        void onError(Error errorState);
        void onReturnReversalData(String tlv);
        void onReturnGetPinResult(Hashtable<String, String> hashtable);
        void onReturnApduResult(boolean b, String s, int i);
        void onReturnPowerOffIccResult(boolean b);
        void onReturnPowerOnIccResult(boolean b, String s, String s1, int i);
        void onReturnSetSleepTimeResult(boolean b);
        void onGetCardNoResult(String s);
        void onRequestCalculateMac(String s);
        void onRequestSignatureResult(byte[] bytes);
        void onRequestUpdateWorkKeyResult(UpdateInformationResult updateInformationResult);
        void onReturnCustomConfigResult(boolean success, String s);
        void onRequestSetPin();
        void onReturnSetMasterKeyResult(boolean b);
        void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> linkedHashMap);
        void onBluetoothBondFailed();
        void onBluetoothBondTimeout();
        void onBluetoothBonded();
        void onBluetoothBonding();
        void onReturniccCashBack(Hashtable<String, String> hashtable);
        void onLcdShowCustomDisplay(boolean b);
        void onUpdatePosFirmwareResult(UpdateInformationResult updateInformationResult);
        void onReturnDownloadRsaPublicKey(HashMap<String, String> hashtable);
        void onGetPosComm(int i, String s, String s1);
        void onPinKey_TDES_Result(String s);
        void onUpdateMasterKeyResult(boolean b, Hashtable<String, String> hashtable);
        void onEmvICCExceptionData(String s);
        void onSetParamsResult(boolean b, Hashtable<String, Object> hashtable);
        void onGetInputAmountResult(boolean b, String s);
        void onReturnNFCApduResult(boolean b, String s, int i);
        void onReturnPowerOffNFCResult(boolean b);
        void onReturnPowerOnNFCResult(boolean b, String s, String s1, int i);
        void onCbcMacResult(String s);
        void onReadBusinessCardResult(boolean b, String s);
        void onWriteBusinessCardResult(boolean b);
        void onConfirmAmountResult(boolean b);
        void onQposIsCardExist(boolean b);
        void onSearchMifareCardResult(Hashtable<String, String> hashtable);
        void onBatchReadMifareCardResult(String s, Hashtable<String, List<String>> hashtable);
        void onBatchWriteMifareCardResult(String s, Hashtable<String, List<String>> hashtable);
        void onSetBuzzerResult(boolean b);
        void onSetBuzzerTimeResult(boolean b);
        void onSetBuzzerStatusResult(boolean b);
        void onGetBuzzerStatusResult(String s);
        void onSetManagementKey(boolean b);
        void onReturnUpdateIPEKResult(boolean b);
        void onReturnRSAResult(String s);
        void onReturnUpdateEMVRIDResult(boolean b);
        void onReturnUpdateEMVResult(boolean b);
        void onBluetoothBoardStateResult(boolean b);
        void onDeviceFound(BluetoothDevice bluetoothDevice);
        void onSetSleepModeTime(boolean b);
        void onGetSleepModeTime(String s);
        void onGetShutDownTime(String s);
        void onReturnGetEMVListResult(String s);
        void onWaitingforData(String s);
        void onRequestDeviceScanFinished();
        void onRequestUpdateKey(String message);
        void onReturnGetQuickEmvResult(boolean b);
        void onQposDoGetTradeLogNum(String s);
        void onQposDoGetTradeLog(String s, String s1);
        void onRequestDevice();
        void onGetKeyCheckValue(List<String> checkValue);
        void onQposDoTradeLog(boolean b);
        void onAddKey(boolean b);
        void onEncryptData(String s);
        void onQposKsnResult(Hashtable<String, String> hashtable);
    }

    private static final String POS_ID = "20000000000000000001";
    private static final String FIRMWARE_VERSION = "4.1.0.1";
    private static final String CARD_AID = "A0000000031010";
    private static final String CARD_PAN = "4761739001010010";

    private static QPOSService instance;

    private final SecureRandom random = new SecureRandom();
    private Context context;
    private Handler handler;
    private QPOSServiceListener listener;
    private volatile boolean connected;
    private String deviceAddress;

    private String formatId;
    private CardTradeMode cardTradeMode = CardTradeMode.SWIPE_TAP_INSERT_CARD;
    private String emvAppConfig;
    private String emvCapkConfig;
    private String pinKey;
    private String amountIcon;
    private volatile int updateProgress;
    private boolean serverConnected = true;

    private int transactionCounter;
    /** Card and terminal data of the running trade, tag to value (hex), in the order sent. */
    private LinkedHashMap<String, String> trade;

    private QPOSService() {
    }

    public static synchronized QPOSService getInstance(CommunicationMode mode) {
        if (instance == null) {
            instance = new QPOSService();
        }
        return instance;
    }

    public void setConext(Context context) {
        this.context = context;
    }

    public void initListener(Handler handler, QPOSServiceListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Only the address format is checked, and autoConnect and timeoutSeconds are ignored: no
     * Bluetooth link is opened, whereas the SDK connects to the PIN pad over the radio and can
     * fail or time out there.
     */
    public void connectBluetoothDevice(boolean autoConnect, int timeoutSeconds, String address) {
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase(Locale.US))) {
            post(new Event() {
                public void send(QPOSServiceListener l) {
                    l.onRequestNoQposDetected();
                }
            });
            return;
        }
        connected = true;
        deviceAddress = address;
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestQposConnected();
            }
        });
    }

    public void disconnectBT() {
        connected = false;
        trade = null;
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestQposDisconnected();
            }
        });
    }

    public void getQposId() {
        if (available()) {
            final Hashtable<String, String> id = new Hashtable<String, String>();
            id.put("posId", POS_ID);
            post(new Event() {
                public void send(QPOSServiceListener l) {
                    l.onQposIdResult(id);
                }
            });
        }
    }

    public void getQposInfo() {
        if (available()) {
            // The firmware version, battery level and charging flag are constants here, while the
            // SDK reads them from the connected PIN pad.
            final Hashtable<String, String> info = new Hashtable<String, String>();
            info.put("firmwareVersion", FIRMWARE_VERSION);
            info.put("batteryLevel", "4100mV");
            info.put("isCharging", "false");
            post(new Event() {
                public void send(QPOSServiceListener l) {
                    l.onQposInfoResult(info);
                }
            });
        }
    }

    /**
     * Takes the EMV application and CA key files, both as hex.
     */
    public void updateEmvConfig(String emvAppConfig, String emvCapkConfig) {
        if (!available()) {
            return;
        }
        // Only an even-length hex check is made; the files are kept but never applied to a trade,
        // unlike the SDK, which loads them into the PIN pad.
        final boolean valid = isHex(emvAppConfig) && isHex(emvCapkConfig);
        if (valid) {
            this.emvAppConfig = emvAppConfig;
            this.emvCapkConfig = emvCapkConfig;
        }
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onReturnCustomConfigResult(valid, valid ? "config updated" : "config invalid");
            }
        });
    }

    /**
     * Returns -1 when the PIN pad cannot take the update (not connected or wrong device), else 0;
     * the result then arrives through onUpdatePosFirmwareResult.
     */
    public int updatePosFirmware(byte[] firmware, String address) {
        if (!connected || address == null || !address.equalsIgnoreCase(deviceAddress)) {
            return -1;
        }
        updateProgress = 0;
        if (firmware == null || firmware.length == 0) {
            post(new Event() {
                public void send(QPOSServiceListener l) {
                    l.onUpdatePosFirmwareResult(UpdateInformationResult.UPDATE_PACKET_LEN_ERROR);
                }
            });
            return 0;
        }
        // The image is written in five parts, one every 800 ms; the progress climbs with each.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Apart from the empty check, the image is never looked at or sent anywhere, while
                // the SDK transfers it to the PIN pad; the verify and low-power results therefore
                // never arise here.
                for (int part = 1; part <= 5; part++) {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!connected) {
                        return;
                    }
                    updateProgress = part * 20;
                }
                post(new Event() {
                    public void send(QPOSServiceListener l) {
                        l.onUpdatePosFirmwareResult(UpdateInformationResult.UPDATE_SUCCESS);
                    }
                });
            }
        }).start();
        return 0;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    /**
     * Loads the PIN, track and MAC session keys, each with its check value.
     */
    public void udpateWorkKey(String pik, String pikCheck, String trk, String trkCheck, String mak,
                             String makCheck, int keyIndex) {
        if (!available()) {
            return;
        }
        // Only the PIN key and its check value are checked and kept; the track and MAC keys and
        // keyIndex are ignored, whereas the SDK loads the keys into the PIN pad.
        final boolean valid = isHex(pik) && isHex(pikCheck);
        if (valid) {
            pinKey = pik;
        }
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestUpdateWorkKeyResult(valid ? UpdateInformationResult.UPDATE_SUCCESS
                        : UpdateInformationResult.UPDATE_FAIL);
            }
        });
    }

    public void resetPosStatus() {
        trade = null;
        error(Error.DEVICE_RESET);
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    /**
     * Stored but never read: every trade ends with the chip card inserted, whatever mode is set,
     * while the SDK accepts only the entry methods the mode allows.
     */
    public void setCardTradeMode(CardTradeMode cardTradeMode) {
        this.cardTradeMode = cardTradeMode;
    }

    public void isServerConnected(boolean connected) {
        serverConnected = connected;
    }

    /**
     * Starts a trade: the PIN pad asks for the amount, then waits for the card.
     */
    public void doTrade(int timeoutSeconds) {
        // The timeout is ignored, so no TIMEOUT error ever comes from a trade, unlike the SDK when
        // no card is presented in time.
        if (!available()) {
            return;
        }
        trade = new LinkedHashMap<String, String>();
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestSetAmount();
            }
        });
    }

    public void setAmountIcon(String currencyIcon) {
        amountIcon = currencyIcon;
    }

    /**
     * The amount comes in minor units; the test card is inserted as soon as the amount is set.
     */
    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type) {
        if (trade == null || amount == null || !amount.matches("\\d{1,12}")) {
            error(Error.INPUT_INVALID);
            return;
        }
        trade.put("9F02", pad(amount));
        trade.put("9F03", pad(cashbackAmount == null || cashbackAmount.isEmpty() ? "0" : cashbackAmount));
        trade.put("5F2A", currencyCode);
        trade.put("9F1A", currencyCode);
        trade.put("9C", "00");
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestWaitingUser();
                l.onDoTradeResult(DoTradeResult.ICC, new Hashtable<String, String>());
            }
        });
    }

    /**
     * Runs the EMV application on the inserted card; it has a single application, so the
     * terminal asks only for the time.
     */
    public void doEmvApp(EmvOption option) {
        if (trade == null || !trade.containsKey("9F02")) {
            error(Error.CMD_NOT_AVAILABLE);
            return;
        }
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestTime();
            }
        });
    }

    public void selectEmvApp(int index) {
        if (trade == null || index != 0) {
            error(Error.INPUT_INVALID);
            return;
        }
        doEmvApp(EmvOption.START);
    }

    public void cancelSelectEmvApp() {
        trade = null;
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestTransactionResult(TransactionResult.CANCEL);
            }
        });
    }

    /**
     * Takes the terminal time as yyyyMMddHHmmss; the card then answers the first GENERATE AC with
     * an ARQC, which goes to the host.
     */
    public void sendTime(String terminalTime) {
        if (trade == null || terminalTime == null || !terminalTime.matches("\\d{14}")) {
            error(Error.INPUT_INVALID);
            return;
        }
        transactionCounter++;
        byte[] unpredictable = new byte[4];
        random.nextBytes(unpredictable);
        trade.put("9A", terminalTime.substring(2, 8));
        trade.put("9F21", terminalTime.substring(8, 14));
        trade.put("9F37", hex(unpredictable));
        trade.put("95", "0000008000");
        trade.put("82", "1800");
        trade.put("84", CARD_AID);
        trade.put("9F09", "008C");
        trade.put("5A", CARD_PAN);
        trade.put("5F34", "01");
        trade.put("5F24", "301231");
        trade.put("57", CARD_PAN + "D30122010000000000");
        trade.put("9F36", String.format(Locale.US, "%04X", transactionCounter & 0xFFFF));
        trade.put("9F10", "06010A03A00000");
        // The card's CVM list holds "no CVM required" only.
        trade.put("9F34", "1F0002");
        trade.put("9F33", "E0F0C8");
        trade.put("9F35", "22");
        trade.put("9F27", "80");
        // The cryptogram is a SHA-1 the stub computes over the trade's tag values, not one the
        // card makes with its own keys as on a real PIN pad.
        trade.put("9F26", cryptogram());
        final String tlv = tlv();
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestDisplay(Display.PLEASE_WAIT);
                l.onRequestOnlineProcess(tlv);
            }
        });
    }

    /**
     * The host's answer as TLV; tag 8A (authorisation response code) "00" lets the card approve
     * with a TC, anything else ends in an AAC.
     */
    public void sendOnlineProcessResult(String tlv) {
        if (trade == null || !"80".equals(trade.get("9F27"))) {
            error(Error.CMD_NOT_AVAILABLE);
            return;
        }
        String responseCode = tagValue(tlv, "8A");
        // The stub decides here: approval needs the 8A value 3030 (ASCII "00") and the flag set by
        // isServerConnected, while with the SDK the card's answer to the second GENERATE AC
        // decides.
        final boolean approved = serverConnected && "3030".equalsIgnoreCase(responseCode);
        if (responseCode != null) {
            trade.put("8A", responseCode);
        }
        trade.put("9B", "E800");
        trade.put("9F27", approved ? "40" : "00");
        trade.put("9F26", cryptogram());
        final String batch = tlv();
        trade = null;
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onRequestBatchData(batch);
                l.onRequestDisplay(Display.REMOVE_CARD);
                l.onRequestTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
            }
        });
    }

    /**
     * The data of the running trade, as the contactless batch would hand it over.
     */
    public Hashtable<String, String> getNFCBatchData() {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("tlv", trade == null ? "" : tlv());
        return data;
    }

    /**
     * One tag of the running trade as TLV; empty when the tag is not known.
     */
    public Hashtable<String, String> getICCTag(int encryptType, int cardType, String tag) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        // encryptType and cardType are ignored and the value always comes back as plain hex, while
        // the SDK can return tags encrypted.
        String value = trade == null ? null : trade.get(tag.toUpperCase(Locale.US));
        data.put("tlv", value == null ? "" : tlv(tag.toUpperCase(Locale.US), value));
        return data;
    }

    // ---- helpers ----

    private interface Event {
        void send(QPOSServiceListener listener);
    }

    private void post(final Event event) {
        final QPOSServiceListener target = listener;
        if (target == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                event.send(target);
            }
        });
    }

    private void error(final Error error) {
        post(new Event() {
            public void send(QPOSServiceListener l) {
                l.onError(error);
            }
        });
    }

    private boolean available() {
        if (!connected) {
            error(Error.CMD_NOT_AVAILABLE);
        }
        return connected;
    }

    private String tlv() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : trade.entrySet()) {
            result.append(tlv(entry.getKey(), entry.getValue()));
        }
        return result.toString();
    }

    private static String tlv(String tag, String value) {
        int length = value.length() / 2;
        String lengthField = length < 0x80 ? String.format(Locale.US, "%02X", length)
                : String.format(Locale.US, "81%02X", length);
        return tag + lengthField + value;
    }

    /**
     * The value of a tag in a BER-TLV hex string, or null.
     */
    private static String tagValue(String tlv, String wanted) {
        int i = 0;
        try {
            while (i + 4 <= tlv.length()) {
                int tagStart = i;
                int first = Integer.parseInt(tlv.substring(i, i + 2), 16);
                i += 2;
                if ((first & 0x1F) == 0x1F) {
                    while ((Integer.parseInt(tlv.substring(i, i + 2), 16) & 0x80) != 0) {
                        i += 2;
                    }
                    i += 2;
                }
                String tag = tlv.substring(tagStart, i);
                int length = Integer.parseInt(tlv.substring(i, i + 2), 16);
                i += 2;
                if (length > 0x80) {
                    int count = length & 0x7F;
                    length = Integer.parseInt(tlv.substring(i, i + 2 * count), 16);
                    i += 2 * count;
                }
                if (tag.equalsIgnoreCase(wanted)) {
                    return tlv.substring(i, i + 2 * length);
                }
                i += 2 * length;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private String cryptogram() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (String tag : new String[]{"9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37", "9F36", "9F27"}) {
                digest.update(String.valueOf(trade.get(tag)).getBytes(StandardCharsets.US_ASCII));
            }
            return hex(digest.digest()).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pad(String amount) {
        return String.format(Locale.US, "%12s", amount).replace(' ', '0');
    }

    private static boolean isHex(String value) {
        return value != null && !value.isEmpty() && value.length() % 2 == 0 && value.matches("[0-9A-Fa-f]+");
    }

    private static String hex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return result.toString();
    }
}
