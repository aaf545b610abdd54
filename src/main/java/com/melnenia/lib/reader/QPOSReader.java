/*
 * Runs one card payment on a Bluetooth terminal through a QPOSService session. The session
 * connects, reads the serial number and firmware version, updates the EMV configuration if needed,
 * makes sure a session key is stored, runs the trade and passes online-request data to `intf`.
 * Service callbacks arrive through one QPOSListenerAdapter, which is split into connection,
 * configuration, key-loading and transaction listeners; each listener calls back into the reader's
 * private steps. The fields `pos`, the current-device fields, `deactivateCallback`,
 * `isDisconnecting` and `isResets` carry state between these phases. Every failure path goes
 * through deactivateDevice, so the interface hears about a failure only once the link is closed or
 * `pos` is already null.
 */
package com.melnenia.lib.reader;

import android.os.Handler;
import android.text.TextUtils;

import com.dspread.xpos.QPOSService;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.reader.utils.qpos.CVMResult;
import com.melnenia.lib.reader.utils.qpos.QPOSConfigController;
import com.melnenia.lib.reader.utils.qpos.QPOSHelper;
import com.melnenia.lib.reader.utils.qpos.QPOSListenerAdapter;
import com.melnenia.lib.reader.utils.rp750x.KCVDevices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class QPOSReader extends BasePinpadReader {
    /**
     * Created eagerly and returned by getInstance, so every caller shares one reader and its
     * session state.
     */
    private static final QPOSReader instance = new QPOSReader();

    /**
     * One-shot outcome of a session-key load; QPOSKeyLoadingListener forwards the terminal's
     * result to whichever instance loadSessionKey stored last.
     */
    interface Operationable {
        void result(boolean success);
    }

    protected String TAG = QPOSReader.class.getSimpleName();

    private final String MSG_SESSION_KEY_LOADING_ERROR = "Не удалось загрузить сессионный ключ в терминал. Обратитесь в службу поддержки.";
    private final String MSG_NO_SERIAL_NUMBER = "Не удалось получить серийный номер терминала. Попробуйте еще раз.";
    private final String MSG_NO_FIRMWARE_VERSION = "Не удалось получить версию прошивки терминала. Попробуйте еще раз.";
    private final String MSG_NO_DETECTED = "Не удалось соединиться с терминалом. Попробуйте перезагрузить его.";
    private final String MSG_DECLINED = "Транзакция отклонена.";
    private final String MSG_CANCELED = "Транзакция отменена.";
    private final String MSG_DISCONNECTED = "Связь с терминалом потеряна.";
    private final String MSG_NFC_TERMINATED = "Не удалось обработать данные карты. Попробуйте еще раз.";
    private final String MSG_COMMON_ERROR = "Не удалось провести транзакцию. Попробуйте еще раз.";
    private final String MSG_TIMEOUT = "Терминал не ответил на команду за заданное время. Попробуйте еще раз.";
    private final String MSG_PAYMENT_SYSTEM_NFC_NOT_SUPPORTED = "Вставьте карту чипом.";

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class,
     * because the singleton builds it then; initListener delivers service callbacks through it.
     */
    private Handler _handler = new Handler();
    private final QPOSConfigController qposConfigController = new QPOSConfigController();

    private QPOSService pos;
    private QPOSService.QPOSServiceListener listener;

    private PinpadBluetoothDevice currentDevice;
    private String currentDeviceSerialNumber;
    private String currentDeviceFirmwareVersion;
    private List<String> emvApplications;
    private String currentKCV;
    /**
     * Set by finalAdvice, read by result() for the ICC completion report, and cleared in
     * disconnected().
     */
    private String cachedFinalAdviceTlv;

    /**
     * True from disconnectBT until the disconnected callback; while it is set, deactivateDevice
     * drops new requests and their callbacks.
     */
    private boolean isDisconnecting;
    /**
     * True only between resetPosStatus and the next error callback, which then turns the reset
     * into a full disconnect.
     */
    private boolean isResets;
    /**
     * Run by disconnected() when the link closes; activateDevice seeds it with a lost-connection
     * failure so an unplanned drop is still reported.
     */
    private Runnable deactivateCallback;
    private Operationable loadSessionKeyCallback;

    public static QPOSReader getInstance() {
        return instance;
    }

    @Override
    public void setProperties(Map<String, String> properties) {
        // Ignored until a serial number is known and the firmware is not old, so a configuration
        // update is never flagged before the terminal has been identified.
        if (properties.containsKey("KEY_NEED_UPDATE_CONFIG") && currentDeviceSerialNumber != null && !QPOSHelper.isOldFirmwareVersion(currentDeviceFirmwareVersion)) {
            log("set need update config");
            qposConfigController.setNeedUpdate();
        }
    }

    @Override
    public void start() {
        // Clears flags from an earlier session; a stale isDisconnecting would make every
        // deactivateDevice call return at once.
        isResets = false;
        isDisconnecting = false;

        enableBluetooth(context);
        selectDevice(PinpadBluetoothDevice.getDevice(context, TerminalType.DSPREAD_QPOS));
    }

    @Override
    public void stop(boolean resetDeviceStatus) {
        // onStop fires only after the session ends: at once if `pos` is null, otherwise when
        // disconnected() runs the stored callback, including the reset path that disconnects from
        // error().
        deactivateDevice(new Runnable() {
            @Override
            public void run() {
                if (intf != null) intf.onStop();
            }
        }, resetDeviceStatus);
    }

    @Override
    public void selectDevice(PinpadBluetoothDevice device) {
        currentDevice = device;
        // A null device means nothing was found for this terminal type, so the interface is asked
        // to pick one instead of connecting.
        if (currentDevice != null) {
            if (intf != null) intf.onConnecting(currentDevice);
            activateDevice();
        } else {
            if (intf != null) intf.onDeviceSelection();
        }
    }

    @Override
    public List<String> getReturnedApplications() {
        return emvApplications;
    }

    @Override
    public void sendICCTransactionResult(boolean isOnline, boolean withPIN, String responseTlv, String ARPCData, String authCode, String scripts, String confData, String cardData) {
        log("send icc transaction result: " + responseTlv);
        // When not online, a fixed response string goes to the terminal instead of responseTlv.
        pos.sendOnlineProcessResult(isOnline ? responseTlv : "8A023036");
    }

    @Override
    public void sendTransactionSuccessedComplete() {
        log("send transaction successed complete");

        // Success is reported only after the Bluetooth link has closed.
        deactivateDevice(new Runnable() {
            @Override
            public void run() {
                log("TRANSACTION SUCCESS");

                if (intf != null) intf.onTransactionSuccessful();
            }
        });
    }

    @Override
    public void selectApplication(int useApplicationIDNom) {
        pos.selectEmvApp(useApplicationIDNom);
    }

    @Override
    public void cancelSelectApplication() {
        pos.cancelSelectEmvApp();
    }

    @Override
    public void loadSessionKey(String encryptedSessionKey, String kcv, boolean isDeviceActive) {
        log("load session key" + (isDeviceActive ? " after transaction" : ""));

        // The two callbacks differ by phase. With the device active, after a transaction, the
        // outcome is only reported. Before a transaction, success calls startTransaction again,
        // which now finds the stored KCV and starts the trade, while failure disconnects with an
        // error.
        loadSessionKeyCallback = isDeviceActive ? new Operationable() {
            @Override
            public void result(boolean success) {
                if (success) {
                    log("session key loaded success");

                    KCVDevices.put(context, currentDeviceSerialNumber, currentKCV);
                } else {
                    log("session key loading fail");
                }

                if (intf != null) intf.onKeyLoaded(success);
            }
        } : new Operationable() {
            @Override
            public void result(boolean success) {
                if (success) {
                    log("session key loaded success");

                    KCVDevices.put(context, currentDeviceSerialNumber, currentKCV);

                    startTransaction();
                } else {
                    log("session key loading fail");

                    deactivateDevice(failCallback(MSG_SESSION_KEY_LOADING_ERROR));
                }
            }
        };

        // Kept so the callback can store it under the serial number once the terminal confirms the
        // key.
        currentKCV = kcv;
        // Only the first six characters of the KCV are sent, padded with ten zeros; "ABCDEF1234"
        // becomes "ABCDEF0000000000". A KCV shorter than six characters throws
        // StringIndexOutOfBoundsException.
        pos.udpateWorkKey(encryptedSessionKey, kcv.substring(0, 6) + "0000000000", "", "", "", "", 0);
    }

    @Override
    public boolean needPairing() {
        return false;
    }

    private void activateDevice() {
        log("activate device with name: " + currentDevice.name + ", mac: " + currentDevice.mac);

        // Any later explicit deactivation replaces this callback.
        deactivateCallback = failCallback("Связь с терминалом потеряна.");

        // передаем контроллеру конфигурации контекст и колбэк
        qposConfigController.setContextAndCallback(context, new QPOSConfigControllerCallback());

        listener = new QPOSListenerAdapter(
            new QPOSConnectionListener(),
            qposConfigController.getConfigurationListener(),
            new QPOSKeyLoadingListener(),
            new QPOSTransactionListener(),
            null
        );

        pos = QPOSService.getInstance(QPOSService.CommunicationMode.BLUETOOTH);
        pos.setConext(context);

        pos.initListener(_handler, listener);
        // The outcome arrives through QPOSConnectionListener as connected or noDetected.
        pos.connectBluetoothDevice(true, 25, currentDevice.mac);
    }

    private void deactivateDevice(Runnable callback) {
        deactivateDevice(callback, false);
    }

    private void deactivateDevice(Runnable callback, boolean resetDeviceStatus) {
        log("deactivate device, resetDeviceStatus: " + resetDeviceStatus);

        // Cleared on every call, so the second call that error() makes during a reset falls
        // through to the disconnect branch. For example, stop(true) sets isResets and calls
        // resetPosStatus; error() sees isResets and calls deactivateDevice again; isResets is
        // reset and disconnectBT runs.
        isResets = false;

        if (isDisconnecting) {
            return;
        }

        // With no session, the callback runs synchronously and no flags are left set.
        if (pos == null) {
            callback.run();
        } else {
            deactivateCallback = callback;
            if (resetDeviceStatus) {
                isResets = true;
                pos.resetPosStatus();
            } else {
                isDisconnecting = true;
                log("disconnecting");
                pos.disconnectBT();
            }
        }
    }

    // updates the configuration, requests a session key or starts the trade, whichever is needed first
    private void startTransaction() {
        // Steps are checked in order and each success calls back here. Configuration success comes
        // through QPOSConfigControllerCallback.success, and key-load success through the
        // pre-transaction Operationable. The trade starts only when both are done.
        if (qposConfigController.isNeedUpdateConfig()) {
            if (intf != null) intf.onConfiguring();
            qposConfigController.start();
        } else {
            // Session keys are tracked per serial number; a missing entry means the interface must
            // supply one through loadSessionKey with isDeviceActive false.
            if (KCVDevices.get(context, currentDeviceSerialNumber) == null) {
                log("key loading request");

                if (intf != null) intf.onSessionKeyLoadingRequest(currentDeviceSerialNumber);
            } else {
                log("start transaction");

                pos.setFormatId("0020");
                pos.setCardTradeMode(qposConfigController.getCardTradeMode());
                // The card outcome comes back through QPOSTransactionListener.cardReaded.
                pos.doTrade(30);
            }
        }
    }

    private void setCommonFieldsForOnlineRequest(Map<String, String> params) {
        params.put("FirmwareVersion", currentDeviceFirmwareVersion);
        // With no known hash, a fixed 32-character placeholder is sent.
        params.put("ConfigHash", qposConfigController.getConfigHash() != null ? qposConfigController.getConfigHash() : "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
        params.put("ConfigVersion", "1.0");
    }

    /**
     * Wraps a failure reason as a deferred callback, so onFail is raised only when deactivation
     * completes.
     */
    private Runnable failCallback(final String reason) {
        return new Runnable() {
            @Override
            public void run() {
                log("fail: " + reason);

                if (intf != null) intf.onFail(reason, false);
            }
        };
    }

    private class QPOSConfigControllerCallback implements QPOSConfigController.Callback {
        @Override
        public void success() {
            startTransaction();
        }

        @Override
        public void loadConfig(String configHash, String configData) {
            // Configuration data is dropped if the session has already been torn down.
            if (pos != null) pos.updateEmvConfig(configHash, configData);
        }

        @Override
        public void error(String description) {
            deactivateDevice(failCallback(description));
        }

        @Override
        public void authError(String description) {
            if (intf != null) intf.onAuthError(description);
        }

        @Override
        public void log(String text) {
            QPOSReader.log(text);
        }

        @Override
        public String getSerialNumber() {
            return currentDeviceSerialNumber;
        }

        @Override
        public String getFirmwareVersion() {
            return currentDeviceFirmwareVersion;
        }

        @Override
        public boolean isOldFirmwareVersion() {
            return QPOSHelper.isOldFirmwareVersion(currentDeviceFirmwareVersion);
        }
    }

    private class QPOSTransactionListener implements QPOSListenerAdapter.TransactionListener {
        @Override
        public void setAmount() {
            // The amount is converted by QPOSHelper before being passed to setAmount with the
            // fixed currency arguments.
            String formattedAmount = QPOSHelper.convertAmount(intf.getAmount());

            log("set amount: " + formattedAmount);

            pos.setAmountIcon("RUB");
            pos.setAmount(formattedAmount, "", "0643", QPOSService.TransactionType.GOODS);
        }

        @Override
        public void setTime() {
            // Produces a 14-digit string from the device's local clock and default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(new Date());

            log("set datetime: " + time);

            pos.sendTime(time);
        }

        @Override
        public void waitingCard() {
            log("waiting card");

            if (intf != null) intf.onWaitCard();
        }

        @Override
        public void cardReaded(QPOSService.DoTradeResult result, Hashtable<String, String> data) {
            log("card readed: " + result.name());

            if (result == QPOSService.DoTradeResult.ICC) {
                if (intf != null) intf.onCardDetected();
                // ICC continues with EMV processing; the online request is raised later from
                // onlineProcess.
                pos.doEmvApp(QPOSService.EmvOption.START);

            } else if (result == QPOSService.DoTradeResult.NFC_ONLINE) {
                if (intf != null) intf.onCardDetected();

                // Contactless data needs no further terminal step; the batch TLV and the
                // CVM-related tags are read here directly.
                String tlv = (String) pos.getNFCBatchData().get("tlv");

                String pinBlock = data.get("pinBlock");
                String maskedPAN = data.get("maskedPAN");

                String tlv_9f34 = (String) pos.getICCTag(1, 1, "9F34").get("tlv");

                log("data: " + data);
                log("tlv: " + tlv);
                log("maskedPAN: " + maskedPAN);
                log("tlv_9f34 (CVMResult): " + tlv_9f34);

                Map<String, String> params = new HashMap<>();
                params.put("tlv", tlv);
                params.put("PinBlock", pinBlock);
                params.put("IsNFC", "1");
                setCommonFieldsForOnlineRequest(params);

                CVMResult cvmResult;

                try {
                    // Old firmware derives the cardholder verification from tag 9F34 alone. Newer
                    // firmware chooses tags by the payment system found from the masked PAN.
                    if (QPOSHelper.isOldFirmwareVersion(currentDeviceFirmwareVersion)) {
                        cvmResult = QPOSHelper.getCVMResult(tlv_9f34);
                    } else {
                        String tlv_9f66 = (String) pos.getICCTag(1, 1, "9F66").get("tlv");
                        String tlv_9f6c = (String) pos.getICCTag(1, 1, "9F6C").get("tlv");
                        String tlv_9f6e = (String) pos.getICCTag(1, 1, "9F6E").get("tlv");

                        log("tlv_9f66 (TTQ): " + tlv_9f66);
                        log("tlv_9f6c (CTQ): " + tlv_9f6c);
                        log("tlv_9f6e (TPD): " + tlv_9f6e);

                        QPOSHelper.PaymentSystem paymentSystem = QPOSHelper.getPaymentSystem(maskedPAN);

                        log("paymentSystem: " + paymentSystem);

                        switch (paymentSystem) {
                            case VISA: {
                                cvmResult = QPOSHelper.getCVMResultForVisaNFC(tlv_9f6c, tlv_9f66);
                                break;
                            }
                            case MASTERCARD: {
                                cvmResult = QPOSHelper.getCVMResultForMasterCardNFC(tlv_9f6e, tlv_9f34);
                                break;
                            }
                            // MIR and any unrecognized system are both refused for contactless,
                            // and the customer is asked to insert the chip.
                            case MIR: {
                                deactivateDevice(failCallback(MSG_PAYMENT_SYSTEM_NFC_NOT_SUPPORTED));
                                return;
                            }
                            default: {
                                deactivateDevice(failCallback(MSG_PAYMENT_SYSTEM_NFC_NOT_SUPPORTED));
                                return;
                            }
                        }
                    }
                } catch (IllegalArgumentException ex) {
                    // The helper's exception message becomes the failure reason shown to the user.
                    deactivateDevice(failCallback(ex.getMessage()));
                    return;
                }

                log("CVMResult signature: " + cvmResult.sign + ", pin: " + cvmResult.pin);

                if (intf != null) {
                    intf.onOnlineRequest(params, currentDeviceSerialNumber, KCVDevices.get(context, currentDeviceSerialNumber), TransactionMethod.NFC, cvmResult.sign, cvmResult.pin);
                }

            } else if (result == QPOSService.DoTradeResult.MCR) {
                if (intf != null) intf.onCardDetected();

                String pinBlock = data.get("pinBlock");
                String encTrack2 = data.get("encTrack2");
                String trackksn = data.get("trackksn");
                String track2Length = data.get("track2Length");

                log("data: " + data);

                // an empty or all-zero PIN block means no PIN was entered
                boolean withoutPin = TextUtils.isEmpty(pinBlock) || !Pattern.compile("[^0]").matcher(pinBlock).find();
                boolean withPin = !withoutPin;

                Map<String, String> params = new HashMap<>();
                params.put("EncTrack2", encTrack2);
                params.put("KSN", trackksn);
                params.put("Track2Length", track2Length);
                params.put("PinBlock", pinBlock);
                params.put("PinEntered", withPin ? "1" : "0");
                setCommonFieldsForOnlineRequest(params);

                if (intf != null) {
                    // For magstripe, a signature is requested exactly when no PIN was entered, so
                    // the two flags are always opposite.
                    intf.onOnlineRequest(params, currentDeviceSerialNumber, KCVDevices.get(context, currentDeviceSerialNumber), TransactionMethod.MCR, withoutPin, withPin);
                }
            } else if (result == QPOSService.DoTradeResult.NFC_OFFLINE || result == QPOSService.DoTradeResult.NFC_DECLINED) {
                deactivateDevice(failCallback(MSG_DECLINED));
            } else {
                // Any other trade result fails with its enum name in the message.
                deactivateDevice(failCallback("Ошибка: " + result.name()));
            }
        }

        @Override
        public void onlineProcess(String tlv) {
            log("online process: " + tlv);

            Map<String, String> params = new HashMap<>();
            params.put("tlv", tlv);
            setCommonFieldsForOnlineRequest(params);

            // For ICC, the verification method is parsed from the same TLV that is sent online.
            CVMResult cvmResult = QPOSHelper.getCVMResult(tlv);

            log("CVMResult signature: " + cvmResult.sign + ", pin: " + cvmResult.pin);

            if (intf != null) {
                intf.onOnlineRequest(params, currentDeviceSerialNumber, KCVDevices.get(context, currentDeviceSerialNumber), TransactionMethod.ICC, cvmResult.sign, cvmResult.pin);
            }
        }

        @Override
        public void finalAdvice(String advice) {
            log("final advice: " + advice);

            cachedFinalAdviceTlv = advice;
        }

        @Override
        public void applicationSelection(List<String> applications) {
            // Kept for getReturnedApplications; the choice comes back through selectApplication or
            // cancelSelectApplication.
            emvApplications = applications;

            if (intf != null) intf.onApplicationSelection();
        }

        @Override
        public void result(QPOSService.TransactionResult result) {
            log("transaction result: " + result);

            // After an ICC request the backend handled, completion is reported without
            // deactivating; params is null when no final advice arrived. Every other outcome maps
            // to a message and disconnects.
            if (intf != null && intf.transactionMethod() == BasePinpadReader.TransactionMethod.ICC && intf.transactionRequestWasProcessedByBackend()) {
                Map<String, String> params = new HashMap<>();

                if (cachedFinalAdviceTlv != null) {
                    params.put("tlv", cachedFinalAdviceTlv);
                }

                if (intf != null) intf.onICCCompleted(cachedFinalAdviceTlv == null ? null : params, currentDeviceSerialNumber);
            } else {
                if (result == QPOSService.TransactionResult.NFC_TERMINATED) {
                    deactivateDevice(failCallback(MSG_NFC_TERMINATED));
                } else if (result == QPOSService.TransactionResult.CANCEL) {
                    deactivateDevice(failCallback(MSG_CANCELED));
                } else if (result == QPOSService.TransactionResult.DECLINED) {
                    deactivateDevice(failCallback(MSG_DECLINED));
                } else {
                    deactivateDevice(failCallback(MSG_COMMON_ERROR));
                }
            }
        }

        @Override
        public void error(QPOSService.Error errorState) {
            log("transaction error: " + errorState.name() + ", reset: " + isResets);

            // Errors arriving after disconnected() has cleared `pos` are ignored.
            if (pos == null) {
                return;
            }

            // During a reset an error is the expected reply to resetPosStatus, so it moves on to a
            // disconnect with the callback stored by that reset.
            if (isResets) {
                deactivateDevice(deactivateCallback);
            } else {
                // A command timeout while the interface still waits for card insertion restarts
                // the trade instead of failing.
                if (errorState == QPOSService.Error.CMD_TIMEOUT && intf != null && intf.waitingCardInsertion()) {
                    startTransaction();
                } else {
                    String reason;

                    if (errorState == QPOSService.Error.CMD_TIMEOUT || errorState == QPOSService.Error.TIMEOUT) {
                        reason = MSG_TIMEOUT;
                    } else {
                        reason = "Ошибка. " + errorState.name();
                    }

                    deactivateDevice(failCallback(reason));
                }
            }
        }

        @Override
        public void setServerConnected() {
            log("setServerConnected");

            pos.isServerConnected(true);
        }
    }

    private class QPOSKeyLoadingListener implements QPOSListenerAdapter.KeyLoadingListener {
        @Override
        public void sessionKeyLoaded(boolean success) {
            // loadSessionKey must have run first; otherwise loadSessionKeyCallback is null here.
            loadSessionKeyCallback.result(success);
        }
    }

    private class QPOSConnectionListener implements QPOSListenerAdapter.ConnectionListener {
        @Override
        public void noDetected() {
            log("noDetected");

            deactivateDevice(failCallback(MSG_NO_DETECTED));
        }

        @Override
        public void connected() {
            log("connected");

            // The device is saved only after a successful connection.
            currentDevice.save(context, TerminalType.DSPREAD_QPOS);

            // Starts identification: serialNumber requests getQposInfo, and firmwareVersion then
            // calls startTransaction.
            pos.getQposId();
        }

        @Override
        public void disconnected() {
            log("disconnected");

            // Cleared first so deactivation requests are accepted again, even if `pos` is already
            // null.
            isDisconnecting = false;

            // Because `pos` is nulled here, a repeated disconnected callback does not run
            // deactivateCallback a second time.
            if (pos != null) {
                pos = null;
                currentDevice = null;
                currentDeviceSerialNumber = null;
                cachedFinalAdviceTlv = null;
                deactivateCallback.run();
            }
        }

        @Override
        public void serialNumber(String serialNumber) {
            // An empty or null serial number aborts the session, since key storage is keyed by it.
            if (TextUtils.isEmpty(serialNumber)) {
                deactivateDevice(failCallback(MSG_NO_SERIAL_NUMBER));
            } else {
                log("serial number: " + serialNumber);
                currentDeviceSerialNumber = serialNumber;
                pos.getQposInfo();
            }
        }

        @Override
        public void firmwareVersion(String firmwareVersion) {
            // An empty version aborts the session before any configuration or trade starts.
            if (TextUtils.isEmpty(firmwareVersion)) {
                deactivateDevice(failCallback(MSG_NO_FIRMWARE_VERSION));
            } else {
                log("firmware version: " + firmwareVersion);
                currentDeviceFirmwareVersion = firmwareVersion;
                startTransaction();
            }
        }
    }
}
