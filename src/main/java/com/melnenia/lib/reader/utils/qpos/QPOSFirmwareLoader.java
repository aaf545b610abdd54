/*
 * Runs a firmware update of a QPOS card reader over Bluetooth. The caller picks a device, and the
 * loader connects, reads the serial number and then the firmware version, asks the server whether
 * an update is needed, downloads the firmware file and pushes it to the reader while a background
 * thread reports progress. Listener callbacks move each step forward. Every finish or failure goes
 * through deactivateDevice, which disconnects and runs a stored Runnable once the disconnected
 * event arrives. State lives in the shared instance's fields and is read by the listeners and by
 * the update thread, and start must run first so that the context and callback are set.
 */
package com.melnenia.lib.reader.utils.qpos;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dspread.xpos.QPOSService;
import com.melnenia.lib.reader.BasePinpadReader;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.retrofit.MelneniaRequest;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.lib.retrofit.MelneniaRetrofit;
import com.melnenia.lib.utils.FileDownloaderWithHashCheck;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public final class QPOSFirmwareLoader {
    protected String TAG = QPOSFirmwareLoader.class.getSimpleName();
    /**
     * Created eagerly, so getInstance always returns this same object and its progress survives a
     * screen that calls start again.
     */
    private static final QPOSFirmwareLoader instance = new QPOSFirmwareLoader();


    // <editor-fold desc="Messages">
    private final String MSG_NO_SERIAL_NUMBER =
            "Не удалось получить серийный номер терминала. Попробуйте еще раз.";
    private final String MSG_NO_FIRMWARE_VERSION =
            "Не удалось получить версию прошивки терминала. Попробуйте еще раз.";
    private final String MSG_NO_DETECTED =
            "Не удалось соединиться с терминалом. Попробуйте перезагрузить его.";
    private final String MSG_DISCONNECTED =
            "Связь с терминалом потеряна.";
    private final String MSG_TIMEOUT =
            "Терминал не ответил на команду за заданное время. Попробуйте еще раз.";

    /**
     * Shown when updatePosFirmware returns -1.
     */
    private final String MSG_NO_CHARGE =
            "Терминал должен быть подключен к зарядному устройству.";

    /**
     * Used when the server asks for an update but leaves the firmware URL or the hash URL empty.
     */
    private final String MSG_FIRMWARE_DATA_INCORRECT =
            "Сервер прислал некорректные данные при обновлении прошивки терминала. Обратитесь в службу поддержки.";
    /**
     * Passed to onFirmwareLoaded only after UPDATE_SUCCESS and the disconnect that follows it.
     */
    private final String MSG_SUCCESS_UPDATE_FIRMWARE =
            "Прошивка терминала успешно обновлена.\nМожете отключить терминал от зарядного устройства.";
    // </editor-fold>



    static public QPOSFirmwareLoader getInstance() {
        return instance;
    }

    public QPOSFirmwareLoader() {
    }


    // <editor-fold desc="Callback Interface">
    public interface QPOSFirmwareLoaderCallback {
        /**
         * Fired instead of onFail when the REST request or the config controller reports an
         * authorization error.
         */
        void onAuthError(String msg);
        void onFail(String msg);

        /**
         * Asked whenever no device is chosen, both on the first start and when a running start has
         * no device yet.
         */
        void onDeviceSelection();
        void onConnecting(PinpadBluetoothDevice currentDevice);
        void onProcessStarted();

        /**
         * Called from UpdateThread about every two seconds, not from the handler thread, so the
         * receiver must switch threads itself before touching views.
         */
        void onFirmwareLoading(int progress);
        /**
         * Used both after a successful flash and when the server says no update is needed.
         */
        void onFirmwareLoaded(String msg);
    }
    // </editor-fold>


    private Context context;
    /**
     * Replaced on every start call, so a reattached screen receives later events; every use checks
     * it for null.
     */
    private QPOSFirmwareLoaderCallback intf;

    private PinpadBluetoothDevice currentDevice;
    /**
     * Set by the serialNumber event and cleared by the disconnected handler.
     */
    private String currentDeviceSerialNumber;
    /**
     * Set by the firmwareVersion event. Once it is non-null, start treats the server step as
     * already begun.
     */
    private String currentDeviceFirmwareVersion;


    // <editor-fold desc="Public methods">
    public void start(Context context, QPOSFirmwareLoaderCallback intf) {
        this.context = context;
        this.intf = intf;

        // The first call opens device selection. A repeated call while running replays the current
        // stage to the new callback: a device plus a version gives onProcessStarted, a device
        // alone gives onConnecting, and no device gives onDeviceSelection.
        if (!isStarted) {
            isStarted = true;
            // Cleared so that the first deactivateDevice of this run is not ignored.
            isDisconnecting = false;

            selectDevice(null);
        } else {
            if (currentDevice != null) {
                if (currentDeviceFirmwareVersion != null) {
                    if (this.intf != null)
                        this.intf.onProcessStarted();
                } else {
                    if (this.intf != null)
                        this.intf.onConnecting(currentDevice);
                }
            } else {
                if (this.intf != null)
                    this.intf.onDeviceSelection();
            }
        }
    }

    /**
     * Stopping is allowed only before a device is chosen. Once connecting has begun this returns
     * false, and the flow ends only through deactivateDevice.
     */
    public boolean stopIfPossible() {
        if (currentDevice == null) {
            isStarted = false;
            return true;
        }
        return false;
    }

    /**
     * A null device sends the caller back to selection, while a real device starts the Bluetooth
     * connection at once.
     */
    public void selectDevice(PinpadBluetoothDevice device) {
        this.currentDevice = device;
        if (currentDevice != null) {
            if (intf != null) intf.onConnecting(currentDevice);
            activateDevice();
        } else {
            if (intf != null) intf.onDeviceSelection();
        }
    }
    // </editor-fold>


    // <editor-fold desc="Device connection process">
    private boolean isStarted;
    /**
     * Makes deactivateDevice act only once per disconnect, so later requests and their callbacks
     * are ignored. The disconnected handler clears it.
     */
    private boolean isDisconnecting;

    /**
     * A null value means there is no connection. The disconnected handler nulls it so that the
     * stored callback runs only once.
     */
    private QPOSService pos;
    private QPOSService.QPOSServiceListener listener;

    /**
     * Built with the no-argument constructor on the thread that creates the shared instance, so
     * that thread needs a Looper. It is handed to initListener.
     */
    private Handler _handler = new Handler();

    private void activateDevice() {
        BasePinpadReader.log("activate device with name: " + currentDevice.name + ", mac: " + currentDevice.mac);
        // Default callback: a disconnect that deactivateDevice did not request is reported as a
        // lost connection.
        deactivateCallback = failCallback(MSG_DISCONNECTED);
        qposConfigController.setContextAndCallback(context, new QPOSConfigControllerCallback());
        // Connection events, EMV configuration events and firmware-loading events are joined into
        // one listener, and the two middle slots stay empty.
        listener = new QPOSListenerAdapter(
                new QPOSConnectionListener(),
                qposConfigController.getConfigurationListener(),
                null,
                null,
                new QPOSFirmwareLoadingListener());

        pos = QPOSService.getInstance(QPOSService.CommunicationMode.BLUETOOTH);
        pos.setConext(context);
        pos.initListener(_handler, listener);
        // The outcome arrives later as connected or noDetected on the connection listener.
        pos.connectBluetoothDevice(true, 25, currentDevice.mac);
    }

    private Runnable deactivateCallback;
    /**
     * With a live connection, the callback is stored and runs only when the disconnected event
     * comes back. Without one, state is reset and the callback runs at once.
     */
    private void deactivateDevice(Runnable deactivateCallback) {
        BasePinpadReader.log("deactivate device");
        if (!isDisconnecting) {
            if (pos != null) {
                this.deactivateCallback = deactivateCallback;
                isDisconnecting = true;
                BasePinpadReader.log("disconnecting");
                pos.disconnectBT();
            } else {
                isStarted = false;
                flagUpdata = false;
                deactivateCallback.run();
            }
        }
    }




    private Runnable failCallback(String msg) {
        return failCallback(msg, false);
    }

    /**
     * The returned Runnable runs after the disconnect, so msg and isAuthError are captured now.
     * The flag picks onAuthError or onFail.
     */
    private Runnable failCallback(String msg, boolean isAuthError) {
        return new Runnable() {
            @Override
            public void run() {
                BasePinpadReader.log("fail: " + msg);
                if (intf != null) {
                    if (isAuthError)
                        intf.onAuthError(msg);
                    else
                        intf.onFail(msg);
                }
            }
        };
    }


    // <editor-fold desc="REST">
    private void startProcess() {
        // Reported before sending the request, so a start call during the request replays
        // onProcessStarted.
        if (intf != null) intf.onProcessStarted();
        sendGetFirmwareRequest();
    }

    /**
     * Sends the serial number and firmware version to reader/qposUpgrade. Server errors and
     * authorization errors first disconnect and then report errorText.
     */
    private void sendGetFirmwareRequest() {
        QposFirmwareRequestParams params =
                new QposFirmwareRequestParams(currentDeviceSerialNumber, currentDeviceFirmwareVersion);
        new MelneniaRequest<>(
                new MelneniaRequest.GetCallIntf<QposFirmwareResponseData>() {
                    @Override public Call<MelneniaResponse<QposFirmwareResponseData>> getCall(HashMap<String, Object> params) {
                        return new MelneniaRetrofit().create(Api.class, context).getFirmware(params);
                    }
                },
                new MelneniaRequest.Callback<QposFirmwareResponseData>() {
                    @Override
                    public void success(QposFirmwareResponseData result) {
                        QposFirmwareData fwData = result.getFirmware();
                        BasePinpadReader.log("needUpdateFirmware: " + fwData.getNeedUpdateFirmware());
                        BasePinpadReader.log("firmware url: " + fwData.getFirmwareUrl());
                        BasePinpadReader.log("firmware hash url: " + fwData.getFirmwareHashUrl());
                        handleGetFirmwareResponse(fwData);
                    }
                    @Override
                    public void error(int errorCode, String errorText, QposFirmwareResponseData result) {
                        deactivateDevice(failCallback(errorText));
                    }
                    @Override
                    public void authError(String errorText) {
                        deactivateDevice(failCallback(errorText, true));
                    }
                }, params, context).send();
    }

    /**
     * Only "1", compared without case, means an update is needed; null or any other value means
     * the reader is current. For example "1" with both URLs downloads, "1" with an empty hash URL
     * fails as incorrect data, and "0" reports that the latest version is already loaded.
     */
    private void handleGetFirmwareResponse(QposFirmwareData fwData) {
        if (fwData.getNeedUpdateFirmware() != null && fwData.getNeedUpdateFirmware().equalsIgnoreCase("1")) {
            if ((!TextUtils.isEmpty(fwData.getFirmwareUrl()) && !TextUtils.isEmpty(fwData.getFirmwareHashUrl()))) {
                downloadFirmwareFile(fwData);
            } else {
                deactivateDevice(failCallback(MSG_FIRMWARE_DATA_INCORRECT));
            }
        } else {
            // Copied before disconnecting, because the disconnected handler clears
            // currentDeviceSerialNumber before it runs this callback.
            final String serialNumber = currentDeviceSerialNumber;
            deactivateDevice(new Runnable() {
                @Override
                public void run() {
                    if (intf != null) intf.onFirmwareLoaded(
                            "В терминал " + serialNumber
                                    + " уже загружена последняя версия прошивки.\n"
                                    + "Обновление не требуется.");
                }
            });
        }
    }
    // </editor-fold>


    private void downloadFirmwareFile(QposFirmwareData fwData) {
        BasePinpadReader.log("start download firmware file");
        // On success the downloaded bytes go straight to the reader. Every error is turned into
        // user text by firmwareFileErrorToString.
        new FileDownloaderWithHashCheck(fwData.getFirmwareUrl(), fwData.getFirmwareHashUrl())
                .download(new FileDownloaderWithHashCheck.Callback() {
                    @Override
                    public void success(byte[] result) {
                        loadFirmwareToTerminal(result);
                    }
                    @Override
                    public void error(Error error) {
                        BasePinpadReader.log("" + error);
                        deactivateDevice(failCallback(firmwareFileErrorToString(error)));
                    }
                });
    }

    private void loadFirmwareToTerminal(byte[] firmwareData) {
        BasePinpadReader.log("start load firmware to terminal");
        // A -1 result is reported as the reader not being on charge, and nothing is flashed.
        if (pos.updatePosFirmware(firmwareData, currentDevice.mac) == -1) {
            deactivateDevice(failCallback(MSG_NO_CHARGE));
        } else {
            // Set before the thread starts, since UpdateThread loops only while it is true. It
            // also makes the disconnected handler ignore drops while the reader flashes.
            flagUpdata = true;
            qposConfigController.setNeedUpdate();

            UpdateThread updateThread = new UpdateThread();
            updateThread.start();
        }
    }

    /**
     * Any value not listed falls through to the generic unknown-error text.
     */
    private String firmwareFileErrorToString(FileDownloaderWithHashCheck.Callback.Error error) {
        switch (error) {
            case IO_ERROR:
                return "Файл прошивки некорректно загружен. Попробуйте еще раз.";
            case CONNECTION_ERROR:
                return "Не удалось загрузить файл прошивки. Попробуйте еще раз.";
            case HTTP_SERVER_ERROR:
                return "Не удалось загрузить файл прошивки. Ошибка сервера. Попробуйте еще раз.";
            case HTTP_ERROR:
                return "Не удалось загрузить файл прошивки. Обратитесь в службу поддержки.";
            case HASH_NOT_MATCH:
                return "Файл прошивки некорректно загружен. Хэш не совпадает. Обратитесь в службу поддержки.";
            case HASH_NOT_CALCULATED:
                return "Не удалось подсчитать sha1 хэш";
            case INCORRECT_URL:
                return "Некорректные пути файлов прошивки. Обратитесь в службу поддержки.";
            case SHA1_NOT_SUPPORTED:
                return "Алгоритм sha1 не поддерживается.";
        }
        return "Неизвестная ошибка.";
    }
    // </editor-fold>




    // <editor-fold desc="QPOSConnectionListener">
    private class QPOSConnectionListener implements QPOSListenerAdapter.ConnectionListener {
        @Override
        public void noDetected() {
            BasePinpadReader.log("noDetected");
            deactivateDevice(failCallback(MSG_NO_DETECTED));
        }
        @Override
        public void connected() {
            BasePinpadReader.log("connected");
            // Starts the chain connected, then serialNumber, then getQposInfo, then
            // firmwareVersion, then startProcess.
            pos.getQposId();
        }
        @Override
        public void disconnected() {
            // While flashing, disconnect events are only logged, so the stored callback and the
            // device state survive.
            if (flagUpdata) {
                BasePinpadReader.log("terminal send disconnected, but firmware updating.");
            } else {
                BasePinpadReader.log("disconnected");
                isDisconnecting = false;
                // The null check makes a repeated disconnected event a no-op, so
                // deactivateCallback runs at most once per connection.
                if (pos != null) {
                    pos = null;

                    currentDevice = null;
                    currentDeviceSerialNumber = null;
                    isStarted = false;

                    flagUpdata = false;

                    deactivateCallback.run();
                }
            }
        }

        @Override
        public void serialNumber(String serialNumber) {
            // An empty serial number stops the flow, because the server request needs it.
            if (TextUtils.isEmpty(serialNumber)) {
                deactivateDevice(failCallback(MSG_NO_SERIAL_NUMBER));
            } else {
                BasePinpadReader.log("serial number: " + serialNumber);
                currentDeviceSerialNumber = serialNumber;
                pos.getQposInfo();
            }
        }
        @Override
        public void firmwareVersion(String firmwareVersion) {
            // An empty version stops the flow before any server call.
            if (TextUtils.isEmpty(firmwareVersion)) {
                deactivateDevice(failCallback(MSG_NO_FIRMWARE_VERSION));
            } else {
                BasePinpadReader.log("firmware version: " + firmwareVersion);
                currentDeviceFirmwareVersion = firmwareVersion;
                startProcess();
            }
        }
    }
    // </editor-fold>


    // <editor-fold desc="QPOSConfigControllerCallback">
    private class QPOSConfigControllerCallback implements QPOSConfigController.Callback {
        /**
         * Configuration errors disconnect and then report. success does nothing, and the firmware
         * flow continues on its own.
         */
        @Override public void success() {}
        @Override public void error(String message) {deactivateDevice(failCallback(message));}
        @Override public void authError(String message) {deactivateDevice(failCallback(message, true));}
        @Override public void log(String message) {BasePinpadReader.log(message);}

        @Override
        public void loadConfig(String config, String configName) {
            // Forwards the EMV config to the reader only while a connection exists.
            if (pos != null) pos.updateEmvConfig(config, configName);
        }

        @Override public String getSerialNumber() {return currentDeviceSerialNumber;}
        @Override public String getFirmwareVersion() {return currentDeviceFirmwareVersion;}
        @Override public boolean isOldFirmwareVersion() {return QPOSHelper.isOldFirmwareVersion(currentDeviceFirmwareVersion);}
    }
    // </editor-fold>


    // <editor-fold desc="QPOSFirmwareLoadingListener">
    private boolean flagUpdata = false;
    /**
     * flagUpdata stays true from the start of flashing until a final result arrives. During that
     * time UpdateThread keeps polling and disconnect events are ignored.
     */
    private class QPOSFirmwareLoadingListener implements QPOSListenerAdapter.FirmwareLoadingListener {
        @Override
        public void firmwareLoaded(QPOSService.UpdateInformationResult result) {
            String msg = "";

            // Every result except UPDATING clears flagUpdata, which ends the UpdateThread loop at
            // its next check.
            switch (result) {
                case UPDATE_SUCCESS:
                    flagUpdata = false;
                    // handle below
                    break;
                case UPDATE_LOWPOWER:
                    msg = "Не удалось обновить прошивку. Терминал необходимо зарядить.";
                    flagUpdata = false;
                    break;
                case UPDATE_PACKET_LEN_ERROR:
                    msg = "Не удалось обновить прошивку. Некорректный размер пакета данных.";
                    flagUpdata = false;
                    break;
                case UPDATE_PACKET_VEFIRY_ERROR:
                    msg = "Не удалось обновить прошивку. Не удалось выполнить проверку пакета данных.";
                    flagUpdata = false;
                    break;
                case UPDATE_FAIL:
                    msg = "Не удалось обновить прошивку.";
                    flagUpdata = false;
                    break;
                case USB_RECONNECTING:
                    msg = "Не удалось обновить прошивку. USB_RECONNECTING.";
                    flagUpdata = false;
                    break;
                case UPDATING:
                    // do nothing
                    break;
                default:
                    flagUpdata = false;
                    break;
            }

            // Success reports only after the disconnect. UPDATING leaves all state untouched, and
            // every other result disconnects and reports msg.
            if (result == QPOSService.UpdateInformationResult.UPDATE_SUCCESS) {
                deactivateDevice(new Runnable() {
                    @Override
                    public void run() {
                        if (intf != null) intf.onFirmwareLoaded(MSG_SUCCESS_UPDATE_FIRMWARE);
                    }
                });
            } else if (result != QPOSService.UpdateInformationResult.UPDATING) {
                deactivateDevice(failCallback(msg));
            }
        }



        /**
         * Clears the update flag. The failure is reported only while pos exists, so errors that
         * arrive after the disconnect are dropped.
         */
        @Override
        public void error(QPOSService.Error errorState) {
            BasePinpadReader.log("error: " + errorState.name());
            flagUpdata = false;
            if (pos != null) {
                String badRespMsg = "Ошибка. " + errorState.name();
                // Both timeout kinds share MSG_TIMEOUT. Other errors show the enum name after a
                // prefix.
                if (errorState == QPOSService.Error.CMD_TIMEOUT || errorState == QPOSService.Error.TIMEOUT)
                    badRespMsg = MSG_TIMEOUT;
                deactivateDevice(failCallback(badRespMsg));
            }
        }
    }
    // </editor-fold>


    // <editor-fold desc="UpdateThread">
    private class UpdateThread extends Thread {
        /**
         * Polls every 2000 ms and reports progress on each tick, but logs roughly every 20 s. The
         * first log comes at 2000 ms and sets firstLogTime to 2000, so the next log needs more
         * than 22000 ms and happens at 24000. An interrupted sleep adds no time.
         */
        @Override
        public void run() {
            int milliseconds = 0;
            int firstLogTime = -20000;
            while (flagUpdata) {
                try {
                    Thread.sleep(2000);
                    milliseconds += 2000;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Progress is skipped while pos or the callback is null, but the loop goes on as
                // long as flagUpdata is true.
                if (pos != null && intf != null) {
                    int progress = pos.getUpdateProgress();

                    if (firstLogTime < milliseconds - 20000) {
                        BasePinpadReader.log("updating firmware: " + progress + "%");
                        firstLogTime = milliseconds;
                    }
                    intf.onFirmwareLoading(progress);
                }
            }
        }
    }
    // </editor-fold>




    private class QposFirmwareData {
        /**
         * The server sends "1" here when an update is required.
         */
        private String needUpdateFirmware;
        private String firmwareUrl;
        private String firmwareHashUrl;

        String getNeedUpdateFirmware() {
            return needUpdateFirmware;
        }

        String getFirmwareUrl() {
            return firmwareUrl;
        }

        String getFirmwareHashUrl() {
            return firmwareHashUrl;
        }
    }

    private class QposFirmwareResponseData {
        /**
         * Accessed without a null check in success.
         */
        private QposFirmwareData firmware;
        QposFirmwareData getFirmware() {
            return firmware;
        }
    }

    private class QposFirmwareRequestParams {
        /**
         * Holds the reader serial number taken from the serialNumber event.
         */
        private String did;
        private String firmware_version;

        QposFirmwareRequestParams(String did, String firmware_version) {
            this.did = did;
            this.firmware_version = firmware_version;
        }

        public String getDid() {
            return did;
        }

        public String getFirmware_version() {
            return firmware_version;
        }
    }

    /**
     * The single endpoint, posted with the request parameters as a JSON body.
     */
    private interface Api {
        @POST("reader/qposUpgrade")
        Call<MelneniaResponse<QposFirmwareResponseData>> getFirmware(@Body HashMap<String, Object> params);
    }


    /**
     * Shared by every connection; activateDevice gives it a fresh context and callback each time,
     * and loadFirmwareToTerminal marks it as needing an update.
     */
    private final QPOSConfigController qposConfigController = new QPOSConfigController();

}
