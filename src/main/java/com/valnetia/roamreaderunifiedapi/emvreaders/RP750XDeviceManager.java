/*
 * Drives an RP750x card reader through the vendor communication library, as a lazily created
 * singleton extending ContactlessLandiReader. initialize must run first: it keeps the application
 * context, builds the library's communication manager for the inherited commChannel, and binds the
 * display and keypad controllers to that manager. Most operations build a hex command string, wrap
 * the caller's handler in a ResponseHandlerAdapter and send the string through a CommandExecutor.
 * Invalid arguments and unsupported features are answered at once with an error map. Device search
 * merges a background scan of bonded Bluetooth devices with the library's own discovery callbacks.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DeviceInfo;
import com.landicorp.emv.comm.api.DownloadCallback;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

/**
 * Manages reader API calls for RP750X device.
 */
public final class RP750XDeviceManager extends ContactlessLandiReader implements CommunicationManagerBase.DeviceSearchListener {

    /**
     * Shared instance returned by getInstance; null until its first call.
     */
    private static DeviceManager instance = null;
    /**
     * Created anew by every initialize call and bound to the communication manager made there;
     * null before the first initialize, so getDisplayControl returns null until then.
     */
    private DisplayController displayController = null;
    /**
     * Like displayController, replaced on each initialize and null before the first one.
     */
    private KeyPadController keypadController = null;
    /**
     * Listener for the library's discovery callbacks. cancelSearch sets it to null, which silences
     * discoverOneDevice and discoverComplete but not a BluetoothSearchTask already started, since
     * that task keeps its own reference.
     */
    private SearchListener searchListener;

    /**
     * Private, so instances come only from getInstance; the library version is logged once, when
     * the singleton is built.
     */
    private RP750XDeviceManager(){
        LogUtils.write("RP750XDeviceManager", "RP750x API version::" + CommunicationManagerBase.getLibVersion());
    }

    /**
     * Lazily creates the single manager on the first call and returns the same object afterwards,
     * typed as the generic DeviceManager.
     */
    public static DeviceManager getInstance(){
        if(instance == null){
            instance = new RP750XDeviceManager();
        }
        return instance;
    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler currentDeviceStatusHandler) {
        // A second initialize call would otherwise leave the earlier receiver registered on the
        // old context; unregistering here keeps at most one registration.
        if(this.context != null && isRegisteredForHeadsetPlugStateUpdates) {
            this.context.unregisterReceiver(mHeadsetPlugStateReceiver);
            isRegisteredForHeadsetPlugStateUpdates = false;
        }

        // Keeps the application context rather than the caller's, so the stored context is not
        // tied to the lifetime of the calling activity.
        this.context = context.getApplicationContext();
        this.currentDeviceStatusHandler = currentDeviceStatusHandler;

        LogUtils.write("RP750XDeviceManager", "initialize::communicationChannel::" + commChannel.toString());

        // The manager is created for the channel already held in the inherited commChannel field,
        // and the controllers built next capture this manager.
        mCommManager = CommunicationManagerBase.getInstance(commChannel, this.context);

        displayController = new DisplayController(mCommManager);
        keypadController = new KeyPadController(mCommManager);

        IntentFilter filter = new IntentFilter();

        // Bluetooth readers are opened straight away. Every other channel instead registers the
        // inherited mHeadsetPlugStateReceiver for headset-plug and becoming-noisy broadcasts, and
        // the flag records that registration so initialize and release know whether to unregister.
        if(commChannel == CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH) {
            startOpenDeviceTask();
        } else {
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            this.context.registerReceiver(mHeadsetPlugStateReceiver, filter);
            isRegisteredForHeadsetPlugStateUpdates = true;
        }

        // Reports success in every path; readiness is tracked separately and read by isReady.
        isInitialized = true;
        return true;
    }

    @Override
    public boolean release() {
        LogUtils.write("RP750XDeviceManager", "release::" + commChannel.toString());

        // Closing and unregistering share one try block, so if startCloseDeviceTask throws, the
        // flags below keep their old values; the exception is only logged and release still
        // returns true.
        try {
            startCloseDeviceTask(null);

            // The receiver is unregistered only when the channel is AUDIOJACK and a registration
            // is recorded; the flag is cleared afterwards in either case.
            if(commChannel == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK) {
                if(isRegisteredForHeadsetPlugStateUpdates){
                    context.unregisterReceiver(mHeadsetPlugStateReceiver);
                }
            }
            isRegisteredForHeadsetPlugStateUpdates = false;
            isInitialized = false;

        } catch (Exception e){
            LogUtils.write("RP750XDeviceManager", e);
        }
        return true;
    }

    @Override
    public DeviceType getType() {
        return DeviceType.RP750x;
    }

    @Override
    public void searchDevices(Context context, SearchListener listener) {
        // Stored so the library callbacks can reach the listener; the background task is given the
        // same listener directly.
        searchListener = listener;
        // Reports already bonded readers from a background thread, in parallel with the library
        // search started next.
        new RP750XDeviceManager.BluetoothSearchTask(listener).startSearch();
        // This object is passed as the DeviceSearchListener, so the results of this search arrive
        // through discoverOneDevice and discoverComplete.
        CommunicationManagerBase.searchDevices(this, true, true, 5000L, context);
    }

    @Override
    public void cancelSearch() {
        // Only drops the listener reference; neither the library search nor a running
        // BluetoothSearchTask is stopped here.
        searchListener = null;
    }

    @Override
    public List<Device> getAvailableDevices() {

        // Unlike BluetoothSearchTask, lists every bonded device without the address-prefix filter
        // and labels each one an RP750x over Bluetooth. With no bonded devices the list is empty.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        List<Device> devices = new ArrayList<>();

        for(BluetoothDevice paired: bluetoothAdapter.getBondedDevices()){
            Device device = new Device(DeviceType.RP750x, CommunicationType.Bluetooth, paired.getName(), paired.getAddress());
            devices.add(device);
        }

        return devices;
    }

    @Override
    public boolean isReady() {
        // Ready means the last recorded open attempt succeeded; a device never opened, closed or
        // failed to open reports false.
        return deviceStatus == DeviceStatus.OPEN_DEVICE_SUCCESS;
    }

    @Override
    public void discoverComplete() {
        // Called by the library when its search ends; nothing is reported after cancelSearch.
        if(searchListener != null) {
            searchListener.onDiscoveryComplete();
        }
    }

    @Override
    public void discoverOneDevice(DeviceInfo deviceInfo) {
        Device device;
        // Only the AUDIOJACK channel maps to CommunicationType.AudioJack; any other channel the
        // library reports is treated as Bluetooth. The library identifier becomes the device
        // address.
        if (deviceInfo.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK){
            device = new Device(DeviceType.RP750x, CommunicationType.AudioJack, deviceInfo.getName(), deviceInfo.getIdentifier());
        } else {
            device = new Device(DeviceType.RP750x, CommunicationType.Bluetooth, deviceInfo.getName(), deviceInfo.getIdentifier());
        }

        LogUtils.write("RP750XDeviceManager", "discoverOneDevice::" + device.toString());

        if(searchListener != null) {
            searchListener.onDeviceDiscovered(device);
        }
    }

    @Override
    public DisplayControl getDisplayControl() {
        return displayController;
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return keypadController;
    }

    @Override
    public void setUserInterfaceOptions(int displayTimeoutInSeconds, LanguageCode defaultLanguageCode, byte transactionOptions, byte configByte, final DeviceResponseHandler handler) {

        // The timeout is sent in milliseconds as two bytes, so 65 seconds (65000, hex FDE8) is the
        // largest accepted value, while 66 seconds (66000) is rejected below.
        int displayTimeoutInMilliSec = displayTimeoutInSeconds * 1000;

        // Invalid input is answered with an InvalidParameters error and nothing is sent; the
        // config byte must be 00 or 01 and a language code is required.
        if(displayTimeoutInMilliSec > 0xFFFF ||
                defaultLanguageCode == null ||
                !(configByte == (byte)0x00 || configByte == (byte)0x01)) {

            EnumMap<Parameter, Object> errorResponse = new EnumMap<Parameter, Object>(Parameter.class);
            errorResponse.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
            errorResponse.put(Parameter.ResponseCode, ResponseCode.Error);
            errorResponse.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
            postResponseOnUiThread(handler, errorResponse);

        } else {
            // The payload is the timeout as four hex digits, the language code's hex string, then
            // one byte each for transaction options and the config byte. For 30 seconds the
            // timeout part is 7530.
            String tempCommand = String.format("%04X%s%02X%02X", displayTimeoutInMilliSec, defaultLanguageCode.getISO689CodeInHex(), transactionOptions, configByte);
            // Prefixes the payload length in bytes as four hex digits and appends a trailing 00; a
            // payload of 14 hex characters gives the length 0007.
            tempCommand = String.format("%04X%s00", tempCommand.length() / 2, tempCommand);
            // The fixed header is put in front last, so it is not counted in the length field.
            tempCommand = "FF810600" + tempCommand;

            ResponseHandlerAdapter responseHandlerAdapter = new RP750XDeviceManager.ResponseHandlerAdapter(handler);
            CommandExecutor commandExecutor = new CommandExecutor(com.valnetia.roamreaderunifiedapi.constants.Command.ConfigureUserInterfaceOptions,
                    tempCommand, mTimeout);

            // Same send path as every other command here: the executor is told whether a
            // connection must be set up first, and it uses the activated device identifier and the
            // inherited connectionHandler.
            commandExecutor.execute(shouldSetupConnection(), mCommManager, getActivatedDeviceIdentifier(), connectionHandler, responseHandlerAdapter);
        }
    }

    @Override
    public void setUserInterfaceOptions(int displayTimeoutInSeconds, LanguageCode defaultLanguageCode, Boolean showAmount, List<LanguageCode> supportedLanguageCodes, byte transactionOptions, byte interoperabilityOptions, byte terminalType, byte configByteTwo, DeviceResponseHandler handler) {

        int displayTimeoutInMilliSec = displayTimeoutInSeconds * 1000;

        // Besides the checks of the other overload, this one accepts only a null or empty
        // supported-language list, a terminal type from 00 to 04 and an interoperability option of
        // 00 or 01.
        if(displayTimeoutInMilliSec > 0xFFFF ||
                defaultLanguageCode == null ||
                supportedLanguageCodes != null && supportedLanguageCodes.size() != 0 ||
                !(configByteTwo == (byte)0x00 || configByteTwo == (byte)0x01 ) ||
                !(terminalType >=0x00 && terminalType <= 0x04) ||
                !(interoperabilityOptions == 0x00 || interoperabilityOptions == 0x01)) {

            EnumMap<Parameter, Object> errorResponse = new EnumMap<Parameter, Object>(Parameter.class);
            errorResponse.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
            errorResponse.put(Parameter.ResponseCode, ResponseCode.Error);
            errorResponse.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
            postResponseOnUiThread(handler, errorResponse);

        } else {

            String commmand = "FF810601";
            // After validation the list is null or empty, so the count byte below is always 00 and
            // no language codes are appended.
            if(supportedLanguageCodes == null) {
                supportedLanguageCodes = new ArrayList<LanguageCode>();
            }
            StringBuilder languages = new StringBuilder();
            for(LanguageCode language : supportedLanguageCodes)
            {
                languages.append(language.getISO689CodeInHex());
            }

            // Field order is timeout, default language, language count, language codes,
            // show-amount flag, transaction options, terminal type, second config byte,
            // interoperability option. showAmount is unboxed here, so a null value would throw.
            String tempCommand = String.format("%04X%s%02X%s%s%02X%02X%02X%02X",  displayTimeoutInMilliSec,
                    defaultLanguageCode.getISO689CodeInHex(), supportedLanguageCodes.size(),
                    languages.toString(), showAmount ? "01" : "00",transactionOptions, terminalType,
                    configByteTwo, interoperabilityOptions);

            // Same framing as the first overload: a two-byte length of the payload, the payload, a
            // trailing 00, then the header FF810601 in front.
            tempCommand = String.format("%04X%s00", tempCommand.length() / 2, tempCommand);
            tempCommand = commmand + tempCommand;

            ResponseHandlerAdapter responseHandlerAdapter = new RP750XDeviceManager.ResponseHandlerAdapter(handler);
            CommandExecutor commandExecutor = new CommandExecutor(com.valnetia.roamreaderunifiedapi.constants.Command.ConfigureUserInterfaceOptions,
                    tempCommand, mTimeout);

            commandExecutor.execute(shouldSetupConnection(), mCommManager, getActivatedDeviceIdentifier(), connectionHandler, responseHandlerAdapter);
        }

    }

    @Override
    public void updateFirmware(final String filePath, final DeviceResponseHandler handler) {
        // The download runs on a new plain thread so the caller is not blocked; progress, error
        // and completion reach the handler only through FirmwareDownloadCallback.
        new Thread(){
            public void run(){
                mCommManager.downLoad(filePath, new RP750XDeviceManager.FirmwareDownloadCallback(handler));
            }
        }.start();
    }

    @Override
    public void getDeviceStatistics(DeviceResponseHandler handler) {
        ResponseHandlerAdapter responseHandler = new RP750XDeviceManager.ResponseHandlerAdapter(handler);
        // The command string comes from the inherited getDeviceStatisticsCommand builder, and the
        // response is reported through the adapter like any other command.
        CommandExecutor commandExecutor = new CommandExecutor(Command.DeviceStatistics,getDeviceStatisticsCommand(),mTimeout);
        commandExecutor.execute(shouldSetupConnection(),mCommManager, getActivatedDeviceIdentifier(),connectionHandler,responseHandler);
    }

    @Override
    public void enableFirmwareUpdateMode(DeviceResponseHandler handler) {
        ResponseHandlerAdapter responseHandler = new RP750XDeviceManager.ResponseHandlerAdapter(handler);
        CommandExecutor commandExecutor = new CommandExecutor(Command.EnableFirmwareUpdateMode, getEnableFirmwareUpdateCommand(),mTimeout);
        commandExecutor.execute(shouldSetupConnection(),mCommManager,getActivatedDeviceIdentifier(),connectionHandler,responseHandler);
    }

    /**
     * Sends display commands over the communication manager captured at construction rather than
     * the current mCommManager field, so a controller kept from an earlier initialize goes on
     * using the manager made then.
     */
    private class DisplayController implements DisplayControl {

        private CommunicationManagerBase communicationManager;

        public DisplayController(CommunicationManagerBase communicationManager){
            this.communicationManager = communicationManager;
        }

        @Override
        public void enableBackLight(boolean isBackLightEnabled, DeviceResponseHandler handler) {
            RP750XDeviceManager.ResponseHandlerAdapter responseHandler = new RP750XDeviceManager.ResponseHandlerAdapter(handler);
            String command;
            // The two fixed commands differ only in the fourth byte: 03 switches the backlight on
            // and 02 switches it off.
            if (isBackLightEnabled) {
                command = "FF04000300";
            } else {
                command = "FF04000200";
            }
            CommandExecutor commandExecutor = new CommandExecutor(Command.DisplayControl, command, mTimeout);
            commandExecutor.execute(shouldSetupConnection(), communicationManager, getActivatedDeviceIdentifier(), connectionHandler, responseHandler);
        }

        @Override
        public void clearDisplay(DeviceResponseHandler handler) {
            RP750XDeviceManager.ResponseHandlerAdapter responseHandler = new RP750XDeviceManager.ResponseHandlerAdapter(handler);
            // A fixed command with no payload beyond the trailing 00.
            String command = "FF04000000";
            CommandExecutor commandExecutor = new CommandExecutor(Command.DisplayControl, command, mTimeout);
            commandExecutor.execute(shouldSetupConnection(), communicationManager, getActivatedDeviceIdentifier(), connectionHandler, responseHandler);
        }

        /**
         * Not supported on RP750x; responds with NOT_SUPPORTED_BY_READER.
         */
        @Override
        public void startScreensaver(DeviceResponseHandler deviceResponseHandler){
            EnumMap<Parameter,Object> errorResponse = new EnumMap<Parameter,Object>(Parameter.class);
            errorResponse.put(Parameter.Command, Command.DisplayControl);
            errorResponse.put(Parameter.ResponseCode,ResponseCode.Error);
            errorResponse.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
            postResponseOnUiThread(deviceResponseHandler,errorResponse);
        }

        /**
         * Not supported on RP750x; responds with NOT_SUPPORTED_BY_READER.
         */
        @Override
        public void stopScreensaver(DeviceResponseHandler deviceResponseHandler) {
            EnumMap<Parameter,Object> errorResponse = new EnumMap<Parameter,Object>(Parameter.class);
            errorResponse.put(Parameter.Command, Command.DisplayControl);
            errorResponse.put(Parameter.ResponseCode,ResponseCode.Error);
            errorResponse.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
            postResponseOnUiThread(deviceResponseHandler,errorResponse);
        }

        @Override
        public void setDisplayMode(String modes, DeviceResponseHandler handler) {
            ResponseHandlerAdapter responseHandlerAdapter = new ResponseHandlerAdapter(handler);
            // The caller's modes string is inserted unchanged between the header and the trailing
            // 0100, so it must already be hex text.
            String command = String.format("FF040012%s0100", modes);
            CommandExecutor commandExecutor = new CommandExecutor(Command.DisplayControl, command, mTimeout);
            commandExecutor.execute(shouldSetupConnection(), communicationManager, getActivatedDeviceIdentifier(), connectionHandler, responseHandlerAdapter);
        }

        @Override
        public void setBackLightControl(boolean configOption, byte controlOption, DeviceResponseHandler handler) {
            // The arguments are ignored; an error is posted right away, as for the screensaver
            // calls.
            EnumMap<Parameter, Object> errorResponse = new EnumMap<Parameter, Object>(Parameter.class);
            errorResponse.put(Parameter.Command, Command.DisplayControl);
            errorResponse.put(Parameter.ResponseCode, ResponseCode.Error);
            errorResponse.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
            postResponseOnUiThread(handler, errorResponse);
        }

        @Override
        public void writeText(int lineNumber, int column, DisplayTextCharset charset, String text, DeviceResponseHandler handler) {
            ResponseHandlerAdapter responseHandler = new ResponseHandlerAdapter(handler);
            StringBuilder command = new StringBuilder("FF0500");

            // The charset byte follows the header: 00 for EMVL1 and 01 for EMVL2.
            if (charset == DisplayTextCharset.EMVL1){
                command.append("00");
            } else if (charset == DisplayTextCharset.EMVL2){
                command.append("01");
            }

            command.append(String.format("%02X", text.length() / 2 + 2))
                    .append(String.format("%02X%02X", lineNumber, column))
                    .append(text)
                    .append("00");

            CommandExecutor commandExecutor = new CommandExecutor(Command.DisplayText, command.toString(), mTimeout);
            commandExecutor.execute(shouldSetupConnection(), communicationManager, getActivatedDeviceIdentifier(), connectionHandler, responseHandler);
        }
    }

    /**
     * Sends keypad commands and, like DisplayController, is bound to the manager given at
     * construction.
     */
    private class KeyPadController extends KeyPadControl{
        private CommunicationManagerBase communicationManager;

        public KeyPadController(CommunicationManagerBase manager){
            communicationManager = manager;
        }

        @Override
        public void setClickFrequency(int frequency, int duration, DeviceResponseHandler handler) {
            // Frequency and duration are sent as two bytes each with no length field; frequency
            // 1000 and duration 50 give FF08000003E8003200.
            String tempCommand = String.format("%04X%04X00", frequency, duration);
            tempCommand = "FF080000" + tempCommand;
            ResponseHandlerAdapter responseHandlerAdapter = new RP750XDeviceManager.ResponseHandlerAdapter(handler);
            CommandExecutor commandExecutor = new CommandExecutor(Command.KeyPadControl,
                    tempCommand, mTimeout);

            commandExecutor.execute(shouldSetupConnection(), communicationManager, getActivatedDeviceIdentifier(), connectionHandler, responseHandlerAdapter);
        }

        @Override
        public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String minimumDigits, String maximumDigits, String keyBlock, String timeoutInSeconds, boolean displayLastEnteredDigit, int promptString, DeviceResponseHandler handler) {
            // promptString must fit in two bytes (65535 passes, 65536 fails) and the digit and
            // key-block strings must be non-empty; otherwise an InvalidParameters error is posted
            // and nothing is sent.
            if(promptString > 0xFFFF ||
                    TextUtils.isEmpty(minimumDigits) ||
                    TextUtils.isEmpty(minimumDigits) ||
                    TextUtils.isEmpty(maximumDigits) ||
                    TextUtils.isEmpty(keyBlock)) {

                EnumMap<Parameter, Object> errorResponse = new EnumMap<Parameter, Object>(Parameter.class);
                errorResponse.put(Parameter.Command, Command.KeyPadControl);
                errorResponse.put(Parameter.ResponseCode, ResponseCode.Error);
                errorResponse.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postResponseOnUiThread(handler, errorResponse);
            }else {

                StringBuilder tempCommand = new StringBuilder("FF080008");
                // An 18-byte field, written as 36 hex digits, placed ahead of the key block in
                // both PIN prompts.
                String terminalKeySlot = "000000000000000000000000000000000000";
                String tempArgs;

                // With a timeout, its byte length and value close the arguments, so a timeout
                // string of 1E adds 011E; without one, 0000 is appended in their place.
                if (!TextUtils.isEmpty(timeoutInSeconds)) {
                    tempArgs = String.format("%s%s%s%s%s%02X%04X%02X%s", languageCode.getISO689CodeInHex(),
                            minimumDigits, maximumDigits, terminalKeySlot, keyBlock,
                            (displayLastEnteredDigit ? 0x01 : 0x00), promptString,
                            timeoutInSeconds.length() / 2, timeoutInSeconds);
                } else {
                    tempArgs = String.format("%s%s%s%s%s%02X%04X0000", languageCode.getISO689CodeInHex(),
                            minimumDigits, maximumDigits, terminalKeySlot, keyBlock,
                            (displayLastEnteredDigit ? 0x01 : 0x00), promptString);
                }

                // One length byte counts the argument bytes; the arguments and a trailing 00
                // follow it after the header FF080008.
                tempCommand.append(String.format("%02X%s00", tempArgs.length() / 2, tempArgs));
                ResponseHandlerAdapter responseHandlerAdapter = new ResponseHandlerAdapter(handler);

                // The inherited PIN type and cancel-wait flag are set before the command is sent.
                setPinType(PIN_TYPE.TDES_BLOCK_PIN);
                canCallCancelWait = true;

                CommandExecutor commandExecutor = new CommandExecutor(Command.KeyPadControl,
                        tempCommand.toString(), mTimeout);
                commandExecutor.execute(shouldSetupConnection(), communicationManager, getActivatedDeviceIdentifier(),
                        connectionHandler, responseHandlerAdapter);
            }
        }

        @Override
        public void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String minimumDigits, String maximumDigits, String masterSessionKey, boolean displayLastEnteredDigit, int promptString, DeviceResponseHandler handler) {

            // Uses the same argument layout as the TDES prompt without the timeout, with the
            // master session key in place of the key block; no argument is validated here.
            String terminalKeySlot = "000000000000000000000000000000000000";
            String tempCommand = String.format("%s%s%s%s%s%02X%04X", languageCode.getISO689CodeInHex(),
                    minimumDigits, maximumDigits, terminalKeySlot, masterSessionKey,
                    (displayLastEnteredDigit ? 0x01 : 0x00), promptString);
            tempCommand = String.format("%02X%s00", tempCommand.length() / 2, tempCommand);
            tempCommand = "FF080009" + tempCommand;
            ResponseHandlerAdapter responseHandlerAdapter = new RP750XDeviceManager.ResponseHandlerAdapter(handler);

            // Here the PIN type is set before the command is sent, while the cancel-wait flag is
            // set only after execute returns.
            setPinType(PIN_TYPE.MASTER_SESSION_PIN);

            CommandExecutor commandExecutor = new CommandExecutor(
                    Command.KeyPadControl, tempCommand, mTimeout);
            commandExecutor.execute(shouldSetupConnection(), communicationManager, getActivatedDeviceIdentifier(), connectionHandler, responseHandlerAdapter);
            canCallCancelWait = true;
        }
    }

    /**
     * Bridges the library's download callbacks to the caller's handler; after an error or
     * completion the handler reference is cleared.
     */
    private class FirmwareDownloadCallback implements DownloadCallback {

        private DeviceResponseHandler responseHandler;

        private FirmwareDownloadCallback(DeviceResponseHandler responseHandler){
            this.responseHandler = responseHandler;
        }

        @Override
        public void onDownloadProgress(int i, int j) {
            // The two counts are passed through as an i/j string; for 3 and 10 the handler
            // receives 3/10 with ProgressMessage.UpdatingFirmware.
            LogUtils.write("RP750XDeviceManager", "onDownloadProgress::"+i+"/"+j);
            postProgressOnUiThread(responseHandler, ProgressMessage.UpdatingFirmware, (i + "/" + j));
        }

        @Override
        public void onDownloadError(int i) {
            LogUtils.write("RP750XDeviceManager", "onDownloadError::"+i);
            ErrorCode errorCodeEnum;

            // Library codes -1 through -15 each map to one named ErrorCode; any other code,
            // including positive ones, becomes DOWNLOAD_ERROR_UNKNOWN_ERROR.
            switch (i) {
                case -1:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
                    break;
                case -2:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS;
                    break;
                case -3:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_HANDSHAKE_FAILED;
                    break;
                case -4:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_FILEPATH_WRONG;
                    break;
                case -5:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_FILE_OPERATE_FAILED;
                    break;
                case -6:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_DEVICE_NOT_OPEN;
                    break;
                case -7:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_IS_DOWNLOADING_STATE;
                    break;
                case -8:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_NO_RESPOND_ACK;
                    break;
                case -9:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_WRONG_FRAM;
                    break;
                case -10:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE;
                    break;
                case -11:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED;
                    break;
                case -12:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT;
                    break;
                case -13:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR;
                    break;
                case -14:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_SUSPEND_OK;
                    break;
                case -15:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_SUSPEND_FAILED;
                    break;
                default:
                    errorCodeEnum = ErrorCode.DOWNLOAD_ERROR_UNKNOWN_ERROR;
                    break;
            }

            EnumMap<Parameter, Object> errorResponse = new EnumMap<Parameter, Object>(Parameter.class);
            errorResponse.put(Parameter.Command, Command.UpdateFirmware);
            errorResponse.put(Parameter.ResponseCode, ResponseCode.Error);
            errorResponse.put(Parameter.ErrorCode, errorCodeEnum);
            postResponseOnUiThread(responseHandler, errorResponse);
            // Clearing the field drops the reference once the final response has been posted.
            responseHandler = null;
        }

        @Override
        public void onDownloadComplete() {
            LogUtils.write("RP750XDeviceManager", "onDownloadComplete");
            EnumMap<Parameter, Object> successResponse = new EnumMap<Parameter, Object>(Parameter.class);
            successResponse.put(Parameter.Command, Command.UpdateFirmware);
            successResponse.put(Parameter.ResponseCode, ResponseCode.Success);
            postResponseOnUiThread(responseHandler, successResponse);
            responseHandler = null;
        }
    }

    /**
     * Collects bonded Bluetooth devices off the main thread and hands them to the listener on the
     * main thread in onPostExecute.
     */
    private class BluetoothSearchTask extends AsyncTask<Void,List<Device>,List<Device>>{

        private SearchListener searchListener;

        private BluetoothSearchTask(SearchListener listener){
            searchListener = listener;
        }

        @Override
        protected List<Device> doInBackground(Void... voids) {
            List<Device> result = new ArrayList<Device>();

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            for (BluetoothDevice device : pairedDevices) {
                // Only addresses starting with the fixed prefix 8C:DE:52 are kept; devices with a
                // null address are skipped.
                if (device.getAddress() != null &&
                        device.getAddress().startsWith("8C:DE:52")) {

                    // The device type comes from the enclosing manager's getType, so each entry is
                    // labelled RP750x.
                    result.add(new Device(getType(), CommunicationType.Bluetooth, device.getName(), device.getAddress()));
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Device> devices) {
            notifyDevicesFound(devices);
        }

        protected void notifyDevicesFound(List<Device> devices){
            // Each device found is reported separately; an empty list reports nothing, and no
            // completion call is made from here.
            for(Device device: devices){
                searchListener.onDeviceDiscovered(device);
            }
        }

        protected void startSearch(){
            // From Honeycomb on, the thread pool executor lets this task run alongside other
            // AsyncTasks instead of queuing behind them on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                super.execute();
            }
        }
    }


}
