/*
 * Drives a Bluetooth card-reading pinpad through connection, one-time terminal configuration,
 * session-key loading and a single card transaction, reporting each stage to the listener held in
 * intf. Control runs as a chain of asynchronous callbacks. start activates the device, and the
 * status handler disables contactless and reads capabilities. startTransaction then configures the
 * terminal, asks for a session key, or waits for a card. Configuration commands run one at a time
 * from configCommandStack, and each response pops the finished command and issues the next. Card
 * responses all pass through one EMV handler that branches on command and response type.
 */
package com.melnenia.lib.reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.reader.utils.rp750x.ConfiguredDevices;
import com.melnenia.lib.reader.utils.rp750x.KCVDevices;
import com.melnenia.lib.reader.utils.rp750x.RP750xHelper;
import com.melnenia.lib.utils.StringUtils;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.constants.ResponseType;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.utils.EMVTagHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Eagerly created singleton, so every caller of getInstance shares the same device, handler and
 * transaction state held in the instance fields below.
 */
public class RP750xReader extends BasePinpadReader {

    /**
     * Sent unchanged both when a transaction starts and when it is completed, so both maps carry
     * the same list.
     */
    private static String Authorization_Response_Code_List = "59315A3159325A3259335A333030303530313034";
    private static final RP750xReader instance = new RP750xReader();
    protected String TAG = RP750xReader.class.getSimpleName();

    public static RP750xReader getInstance() {
        return instance;
    }

    /**
     * Chosen from the AID prefix in sendEMVTransactionDataCommand. It selects the terminal action
     * codes and target percentages sent with the transaction data.
     */
    private enum PaymentSystem {VISA, MASTERCARD, GOLD_CROWN, GOLD_CROWN_BASE, UNION_PAY, OTHER, MIR}

    /**
     * Created in start and set back to null by stop. Some callbacks check it for null because a
     * response can arrive after stop has released it.
     */
    private DeviceManager deviceManager;

    private PinpadBluetoothDevice currentDevice;
    /**
     * Filled from the ReadCapabilities response and used as the key for the configured-device set
     * and the stored KCVs, so it must be read before startTransaction runs.
     */
    private String currentDeviceSerialNumber;

    /**
     * Each handler is created lazily by its getter and then reused for the life of the singleton,
     * so later sessions share the same instances.
     */
    private DeviceResponseHandler configResponseHandler;
    private DeviceResponseHandler contactlessResponseHandler;
    private DeviceResponseHandler emvResponseHandler;
    private DeviceResponseHandler keyLoadingResponseHandler;
    private DeviceStatusHandler statusHandler;

    /**
     * Holds the swipe data between the PIN prompt and its KeyPadControl response, where
     * goMSROnline merges it with the PIN data.
     */
    private Map<Parameter, Object> currentMSRData;
    /**
     * Set when the card returns its application list. getReturnedApplications and
     * selectApplication both index into it, so their indexes match.
     */
    private List<ApplicationIdentifier> currentListOfAids;
    /**
     * Next entry of the public key list to submit. executeCommand increments it after each
     * submission, and initConfigCommandStack resets it to 0.
     */
    private int currPublicKeyIndex = 0;
    /**
     * Pending configuration commands with the next one on top. Handlers peek to run a command and
     * pop only after it succeeds.
     */
    private Stack<Command> configCommandStack = new Stack();

    /**
     * KCV passed to loadSessionKey, kept until the terminal confirms the key and then stored per
     * serial number.
     */
    private String currentKCV;

    @Override
    public void setProperties(Map<String, String> props) {
        if (props.containsKey("KEY_TERMINAL_CAPABILITIES")) {
            String value = props.get("KEY_TERMINAL_CAPABILITIES");
            if (value.length() == 6) {
                log("send tc to terminal: " + value);
                RP750xHelper.setTerminalCapabilities(context, value);
            }
        }
    }

    @Override
    public void start() {
        // The manager is reused across start calls unless stop has released it.
        if (deviceManager == null) {
            deviceManager = RoamReaderUnifiedAPI.getDeviceManager(DeviceType.RP750x);
        }
        // Allows one DOL reconfiguration retry per start. A second failure inside the same session
        // ends it through tryConfigureDol.
        tryedReconfigDOL = false;
        enableBluetooth(context);
        // Tries the device saved after the last successful connection. When there is none or it is
        // no longer paired, checkDevice asks the listener to pick a device.
        checkDevice(PinpadBluetoothDevice.getDevice(context, TerminalType.INGENICO_RP750X));
    }

    @Override
    public void stop(boolean async) {
        log("stop: " + async);
        // The async path sends a stop command and cancels the pending one on a background thread.
        // The sync path only re-initializes and releases.
        if (async) {
            // Copied to a final local because the thread itself clears the field, and the
            // anonymous class needs an effectively final reference.
            final DeviceManager dm = deviceManager;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // No response handler is given, so the stop command's result is not routed to
                    // the EMV handler and will not trigger onTransactionSuccessful.
                    dm.getTransactionManager().sendCommand(getTransactionStopInputMap(), null);
                    dm.getTransactionManager().cancelLastCommand();
                    // Re-initializing with a null status handler before release keeps further
                    // connection events away from this reader's status handler.
                    dm.initialize(context, null);
                    dm.release();
                    deviceManager = null;
                    currentDevice = null;
                    if (intf != null) {
                        intf.onStop();
                    }
                }
            }).start();
        } else {
            if (deviceManager != null) {
                deviceManager.initialize(context, null);
                deviceManager.release();
                deviceManager = null;
            }
            currentDevice = null;
            if (intf != null) {
                intf.onStop();
            }
        }
    }

    @Override
    public void selectDevice(PinpadBluetoothDevice device) {
        checkDevice(device);
    }

    @Override
    public List<String> getReturnedApplications() {
        List<String> result = new ArrayList<>();
        for (ApplicationIdentifier id : currentListOfAids) {
            result.add(id.getApplicationLabel());
        }
        return result;
    }

    @Override
    public void sendICCTransactionResult(boolean success, boolean silent, String transactionId, String authCode, String authRespCode, String issuerAuthenticationData, String issuerScript1, String issuerScript2) {
        // Both a declined online result and a silent completion end without talking to the card,
        // reporting a null data map to the listener.
        if (!success || silent) {
            if (intf != null) {
                intf.onICCCompleted(null, currentDeviceSerialNumber);
            }
        } else {
            // On approval, the issuer response goes to the card. Its EMVCompleteTransaction reply
            // is turned into advice data by goEMVAdvice.
            deviceManager.getTransactionManager().sendCommand(getCompleteTransactionInputMap(authCode, authRespCode,
                    issuerAuthenticationData, issuerScript1, issuerScript2), getEMVResponseHandler());
        }
    }

    @Override
    public void sendTransactionSuccessedComplete() {
        // The EMV handler's EMVTransactionStop case then stops the device and reports success.
        executeCommand(Command.EMVTransactionStop, getEMVResponseHandler());
    }

    @Override
    public void selectApplication(int index) {
        // Index refers to the list from getReturnedApplications. The reply arrives as
        // EMVFinalApplicationSelection and continues with the transaction data step.
        deviceManager.getTransactionManager().sendCommand(getFinalApplicationSelectionInputMap(
                currentListOfAids.get(index)), getEMVResponseHandler());
    }

    @Override
    public void cancelSelectApplication() {
        // Cancelling selection ends the whole session, because fail stops the device before
        // notifying the listener.
        fail("Транзакция отменена.");
    }

    @Override
    public void loadSessionKey(String masterKey, String kcv, boolean needRefreshKCV) {
        // Stored before the asynchronous load so the response handler can save it against the
        // current serial number.
        currentKCV = kcv;
        // With needRefreshKCV the key-loading handler only reports the result. Otherwise the
        // config handler's LoadSessionKey case saves the KCV and continues into startTransaction.
        deviceManager.getConfigurationManager().loadSessionKey(1, "00010101", "00010101",
                masterKey, kcv + "00", "00000000",
                needRefreshKCV ? getkeyLoadingResponseHandler() : getConfigResponseHandler());
    }

    private void checkDevice(PinpadBluetoothDevice device) {
        currentDevice = device;
        // Only devices already bonded at system level are activated. onConnecting is reported
        // after activation has been started, not after the connection succeeds.
        if (searchInBoundedDevices(currentDevice)) {
            activateDevice(device);
            if (intf != null) {
                intf.onConnecting(currentDevice);
            }
        } else {
            // A stale saved device is cleared so the next start does not try it again. Nothing is
            // cleared when no device was given.
            if (currentDevice != null) {
                currentDevice = null;
                PinpadBluetoothDevice.clear(context, TerminalType.INGENICO_RP750X);
            }
            if (intf != null) {
                intf.onDeviceSelection();
            }
        }
    }


    private boolean searchInBoundedDevices(PinpadBluetoothDevice device) {
        // A null device means nothing was saved or selected, which sends checkDevice into device
        // selection.
        if (device == null) {
            return false;
        }
        for (BluetoothDevice pairedDevice : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            // MAC addresses are compared case-insensitively, and bonded entries without an address
            // are skipped.
            if (pairedDevice.getAddress() != null && pairedDevice.getAddress().equalsIgnoreCase(device.mac)) {
                return true;
            }
        }
        return false;
    }

    private void activateDevice(PinpadBluetoothDevice device) {
        // The device must be activated before initialize so that the connection is opened to it.
        // Connection progress then arrives in the status handler.
        deviceManager.getConfigurationManager().activateDevice(convertDevice(device));
        deviceManager.initialize(context, getStatusHandler());
    }



    /**
     * Set after the first DOL reconfiguration attempt. It is reset only in start, so the flag
     * lasts for the whole session.
     */
    private boolean tryedReconfigDOL = false;

    private void fail(String msg) {
        fail(msg, false);
    }

    private void fail(String msg, boolean needRestart) {
        // The device is stopped first, so the listener sees onFail only after the manager has been
        // released and currentDevice cleared.
        stop(false);
        if (intf != null) {
            intf.onFail(msg, needRestart);
        }
    }

    private void tryConfigureDol() {
        // Second DOL failure in a session: gives up instead of looping on reconfiguration.
        if (tryedReconfigDOL) {
            fail("Не удалось настроить терминал. Попробуйте еще раз, либо обновите приложение.");
        } else {
            tryedReconfigDOL = true;
            dolConfigure();
        }
    }

    private void sendEMVTransactionDataCommand(Map<Parameter, Object> map) {
        if (deviceManager != null) {
            String aid = (String) map.get(Parameter.ApplicationIdentifier);
            // A response without an AID is handled like an invalid response. It triggers the
            // single DOL reconfiguration instead of sending transaction data.
            if (aid == null) {
                tryConfigureDol();
            } else {
                PaymentSystem ps;
                // Prefixes are tested in this order and the first match wins. For example,
                // "A0000000031010" gives VISA, and an AID matching no prefix gives OTHER.
                if (aid.startsWith("A000000003")) {
                    ps = PaymentSystem.VISA;
                } else if (aid.startsWith("A000000004")) {
                    ps = PaymentSystem.MASTERCARD;
                } else if (aid.startsWith("A0000006501010") || aid.startsWith("FF204346540200")) {
                    ps = PaymentSystem.GOLD_CROWN;
                } else if (aid.startsWith("A0000006502010")) {
                    ps = PaymentSystem.GOLD_CROWN_BASE;
                } else if (aid.startsWith("A000000333")) {
                    ps = PaymentSystem.UNION_PAY;
                } else if (aid.startsWith("A000000658")) {
                    ps = PaymentSystem.MIR;
                } else {
                    ps = PaymentSystem.OTHER;
                }
                // The reply comes back as EMVTransactionData and is checked for its cryptogram
                // type in the EMV handler.
                deviceManager.getTransactionManager().sendCommand(getTransactionDataInputMap(ps), getEMVResponseHandler());
            }
        }
    }

    private void goEMVOnline(Map<Parameter, Object> emvData) {
        // Only the first byte of the CVM result is used. For "06…", i = 6, so sign is true (6 & 2
        // = 2) and pin is true (6 & 4 = 4). For "08…", only pin is set.
        int i = (int) Long.parseLong(((String) emvData.get(Parameter.CVMOUTresult)).substring(0, 2), 16);
        boolean sign = (i & 2) == 2;
        boolean pin = (i & 4) == 4 || (i & 8) == 8;
        Map<String, String> resultMap = new HashMap<>();
        String tag;
        for (Map.Entry<Parameter, Object> entry : emvData.entrySet()) {
            // The helper receives the inverse of sign. Parameters it maps to null are dropped from
            // the online request.
            tag = RP750xHelper.tlvNameToTag(entry.getKey(), !sign);
            if (tag != null) {
                resultMap.put(tag, (String) entry.getValue());
            }
        }
        if (intf != null)
            intf.onOnlineRequest(resultMap, currentDeviceSerialNumber,
                    KCVDevices.get(context, currentDeviceSerialNumber),
                    TransactionMethod.ICC, sign, pin);
    }

    private void goEMVAdvice(Map<Parameter, Object> emvData) {
        // Converts the completion response with the advice tag mapping and hands it to the
        // listener as the final ICC result.
        Map<String, String> resultMap = new HashMap<>();
        String tag;
        for (Map.Entry<Parameter, Object> entry : emvData.entrySet()) {
            tag = RP750xHelper.tlvNameToTagAdvice(entry.getKey());
            if (tag != null) {
                resultMap.put(tag, (String) entry.getValue());
            }
        }
        if (intf != null) {
            intf.onICCCompleted(resultMap, currentDeviceSerialNumber);
        }
    }

    private void goMSROnline(Map<Parameter, Object> pinData) {
        // PIN data comes first, then the stored swipe data is added, so swipe values replace PIN
        // values under the same tag.
        Map<String, String> resultMap = convertMagneticDataMap(pinData);
        resultMap.putAll(convertMagneticDataMap(currentMSRData));
        // Marks the request as carrying an entered PIN. The no-PIN path in magneticStripeAction
        // sets "0" instead.
        resultMap.put("PinEntered", "1");
        if (intf != null) {
            intf.onOnlineRequest(resultMap, currentDeviceSerialNumber,
                    KCVDevices.get(context, currentDeviceSerialNumber),
                    TransactionMethod.MCR, false, true);
        }
    }

    private Map<String, String> convertMagneticDataMap(Map<Parameter, Object> data) {
        Map<String, String> resultMap = new HashMap<>();
        String tag;
        for (Map.Entry<Parameter, Object> entry : data.entrySet()) {
            log(String.valueOf(entry.getKey()));
            tag = RP750xHelper.tlvNameToTagMagnetic(entry.getKey(), false);
            if (tag != null) {
                resultMap.put(tag, (String) entry.getValue());
            }
        }
        return resultMap;
    }

    private String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder();
        // Reads two hex digits per character. For example, "3132" becomes "12" and "3D" becomes
        // "=".
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    private void magneticStripeAction(Map<Parameter, Object> map) {
        // Track 2 arrives hex-encoded and is converted to text so the separator and service code
        // can be matched.
        String track2Data = hexToAscii((String) map.get(Parameter.Track2Data));
        // a service code whose first digit is 2 or 6 (a chip card) requires PIN entry
        Pattern pattern = Pattern.compile("[^=]+=\\d{4}[26]");
        Matcher matcher = pattern.matcher(track2Data);
        // For "123=25126…", four digits "2512" follow '=', and the next digit 6 matches, so the
        // PIN branch is taken.
        if (matcher.find()) {
            // Kept until the KeyPadControl reply, which goMSROnline merges with this swipe data.
            currentMSRData = map;
            String pan = (String) map.get(Parameter.Last4PANDigits);
            // The PIN prompt uses only the last four PAN digits from the swipe. Its reply returns
            // to the EMV handler as KeyPadControl.
            deviceManager.getConfigurationManager().getKeypadControl().promptPinMasterSessionKeyWithEncryptedPAN(
                    LanguageCode.ENGLISH, "00", "00010001", pan,
                    false, 12800, emvResponseHandler);
        } else {
            // No PIN required: the swipe goes online at once with PinEntered "0" and the signature
            // flag set.
            Map<String, String> resultMap = convertMagneticDataMap(map);
            resultMap.put("PinEntered", "0");
            if (intf != null)
                intf.onOnlineRequest(resultMap, currentDeviceSerialNumber,
                        KCVDevices.get(context, currentDeviceSerialNumber),
                        TransactionMethod.MCR, true, false);
        }
    }

    private void applicationSelectionAction(Map<Parameter, Object> map) {
        // More than one application is left to the listener, which answers through
        // selectApplication or cancelSelectApplication. Exactly one is chosen automatically, and
        // none ends the session.
        currentListOfAids = (List<ApplicationIdentifier>) map.get(Parameter.ListOfApplicationIdentifiers);
        if (currentListOfAids.size() > 1) {
            if (intf != null) {
                intf.onApplicationSelection();
            }
        } else if (currentListOfAids.size() == 1) {
            selectApplication(0);
        } else {
            fail("Транзакция отклонена. На карте отсутствуют приложения.");
        }
    }

    private void startTransaction() {
        if (deviceManager != null) {
            // Applied on every transaction start, because fail and stop release the manager and a
            // later start may create it again.
            deviceManager.getConfigurationManager().setCommandTimeout(10);

            // Runs before the configured set is read, so a forced clear takes effect on this same
            // start.
            ConfiguredDevices.checkForceClear(context);
            // A terminal missing from the configured set gets full configuration, which calls
            // startTransaction again once the stack is empty.
            if (!ConfiguredDevices.get(context).contains(currentDeviceSerialNumber)) {
                fullConfigure();
                return;
            }

            // Without a stored KCV, the flow pauses until the listener calls loadSessionKey. Its
            // handler then resumes startTransaction or reports the load.
            if (KCVDevices.get(context, currentDeviceSerialNumber) == null) {
                if (intf != null) {
                    intf.onSessionKeyLoadingRequest(currentDeviceSerialNumber);
                }
                return;
            }

            // Registers the same DOL lists that executeCommand writes to the terminal during
            // configuration, so both sides use the same lists.
            deviceManager.getConfigurationManager().setExpectedAmountDOL(RP750xHelper.getAmountDOLList());
            deviceManager.getConfigurationManager().setExpectedOnlineDOL(RP750xHelper.getOnlineDOLList());
            deviceManager.getConfigurationManager().setExpectedResponseDOL(RP750xHelper.getResponseDOLList());

            if (intf != null) {
                // The card wait is reported before the command is sent. A timeout reply re-sends
                // EMVStartTransaction in the EMV handler, so waiting continues.
                intf.onWaitCard();
            }
            executeCommand(Command.EMVStartTransaction, getEMVResponseHandler());
        }
    }

    private void fullConfigure() {
        if (intf != null) {
            intf.onConfiguring();
        }
        // The stack and the public key index are rebuilt on every full configuration, so an
        // interrupted run starts over from the first command.
        initConfigCommandStack();
        // Only the top command is sent. The config handler pops it after success and sends the
        // next, and startTransaction runs when the stack is empty.
        executeCommand(configCommandStack.peek(), getConfigResponseHandler());
    }

    private void dolConfigure() {
        if (intf != null) {
            intf.onConfiguring();
        }
        // Rewrites only the three DOL lists. This is the retry path used when a card response does
        // not match the expected DOL layout.
        initConfigDOLCommandStack();
        executeCommand(configCommandStack.peek(), getConfigResponseHandler());
    }

    private DeviceStatusHandler getStatusHandler() {
        // Created once and passed to initialize. It receives connection events for every later
        // session too.
        if (statusHandler == null) {
            statusHandler = new DeviceStatusHandler() {
                @Override
                public void onConnected() {
                    log("onConnected");
                    // Saved only after a real connection, so start reuses this device next time.
                    currentDevice.save(context, TerminalType.INGENICO_RP750X);
                    // The contactless handler continues with reading device capabilities, which
                    // yields the serial number needed by startTransaction.
                    deviceManager.getConfigurationManager().disableContactless(getContactlessResponseHandler());
                }

                @Override
                public void onDisconnected() {
                    log("onDisconnected");
                }

                @Override
                public void onError(String message) {
                    log("onError: " + message);
                    // The only failure that asks the listener for a restart.
                    fail("Требуется перезапуск приложения. Нажмите ОК для продолжения.", true);
                }
            };
        }
        return statusHandler;
    }

    private DeviceResponseHandler getkeyLoadingResponseHandler() {
        if (keyLoadingResponseHandler == null) {
            keyLoadingResponseHandler = new DeviceResponseHandler() {
                @Override
                public void onResponse(Map<Parameter, Object> map) {
                    log("getkeyLoadingResponseHandler onResponse: " + RP750xHelper.parametersMapToString(map));
                    // Only an explicit Error counts as failure. Any other code, including a
                    // missing one, saves the KCV and reports success.
                    ResponseCode code = (ResponseCode) map.get(Parameter.ResponseCode);
                    if (code == ResponseCode.Error) {
                        if (intf != null) {
                            intf.onKeyLoaded(false);
                        }
                    } else {
                        KCVDevices.put(context, currentDeviceSerialNumber, currentKCV);
                        if (intf != null) {
                            intf.onKeyLoaded(true);
                        }
                    }
                }

                @Override
                public void onProgress(ProgressMessage message, String progressMessage) {
                    log("getConfigResponseHandler onProgress: " + message + " // " + progressMessage);
                }
            };
        }
        return keyLoadingResponseHandler;
    }


    private DeviceResponseHandler getContactlessResponseHandler() {
        if (contactlessResponseHandler == null) {
            contactlessResponseHandler = new DeviceResponseHandler() {
                @Override
                public void onResponse(Map<Parameter, Object> map) {
                    log("getContactlessResponseHandler onResponse: " + RP750xHelper.parametersMapToString(map));

                    // Reads capabilities whatever the disable result was. The null check covers a
                    // stop that happened while the command was pending.
                    if (deviceManager != null) {
                        deviceManager.getConfigurationManager().getDeviceCapabilities(getConfigResponseHandler());
                    }
                }

                @Override
                public void onProgress(ProgressMessage message, String progressMessage) {
                    log("getContactlessResponseHandler onProgress: " + message + " // " + progressMessage);
                }
            };
        }
        return contactlessResponseHandler;
    }

    private DeviceResponseHandler getConfigResponseHandler() {
        if (configResponseHandler == null) {
            configResponseHandler = new DeviceResponseHandler() {
                @Override
                public void onResponse(Map<Parameter, Object> map) {
                    log("getConfigResponseHandler onResponse: " + RP750xHelper.parametersMapToString(map));
                    Command command = (Command) map.get(Parameter.Command);
                    ResponseCode code = (ResponseCode) map.get(Parameter.ResponseCode);
                    // Any error during configuration or key loading ends the session, and the
                    // current stack is left as it was.
                    if (code == ResponseCode.Error) {
                        fail("Ошибка обработки команды.");
                    } else {
                        switch (command) {
                            case SubmitPublicKey:
                                // SubmitPublicKey stays on top until every key is sent. With three
                                // keys, submissions use indexes 0, 1 and 2, and the third reply
                                // sees index 3 and pops.
                                if (currPublicKeyIndex < RP750xHelper.getPublicKeyList().size()) {
                                    executeCommand(configCommandStack.peek(), configResponseHandler);
                                } else {
                                    configCommandStack.pop();

                                    // The serial number is marked configured as soon as the keys
                                    // are loaded, even though interface options and DOL commands
                                    // are still left on the stack.
                                    Set<String> configured = ConfiguredDevices.get(context);
                                    configured.add(currentDeviceSerialNumber);
                                    ConfiguredDevices.put(context, configured);

                                    if (!configCommandStack.isEmpty()) {
                                        executeCommand(configCommandStack.peek(), configResponseHandler);
                                    } else {
                                        startTransaction();
                                    }
                                }
                                break;
                            case LoadSessionKey:
                                // Reached when loadSessionKey was called without a KCV refresh.
                                // The key is saved and the transaction starts.
                                KCVDevices.put(context, currentDeviceSerialNumber, currentKCV);
                                startTransaction();
                                break;
                            case ReadCapabilities:
                                // The trimmed serial number becomes the key for configuration and
                                // KCV records, and startTransaction decides what the terminal
                                // still needs.
                                String deviceSerialNumber = (String) map.get(Parameter.InterfaceDeviceSerialNumber);
                                if (deviceSerialNumber != null) {
                                    currentDeviceSerialNumber = deviceSerialNumber.trim();
                                    startTransaction();
                                } else {
                                    fail("Не удалось получить серийный номер терминала. Попробуйте еще раз.");
                                }
                                break;
                            default:
                                // Every other configuration command, including the three DOL
                                // commands from the retry path, is popped and the next one sent.
                                configCommandStack.pop();
                                if (!configCommandStack.isEmpty()) {
                                    executeCommand(configCommandStack.peek(), configResponseHandler);
                                } else {
                                    startTransaction();
                                }
                                break;
                        }
                    }
                }

                @Override
                public void onProgress(ProgressMessage message, String progressMessage) {
                    log("getConfigResponseHandler onProgress: " + message + " // " + progressMessage);
                }
            };
        }
        return configResponseHandler;
    }

    private DeviceResponseHandler getEMVResponseHandler() {
        if (emvResponseHandler == null) {
            emvResponseHandler = new DeviceResponseHandler() {
                @Override
                public void onResponse(Map<Parameter, Object> map) {
                    Command command = (Command) map.get(Parameter.Command);
                    ResponseCode responseCode = (ResponseCode) map.get(Parameter.ResponseCode);
                    ResponseType responseType = (ResponseType) map.get(Parameter.ResponseType);
                    ErrorCode errorCode = (ErrorCode) map.get(Parameter.ErrorCode);
                    log("getEMVResponseHandler onResponse: " + command + " // " + responseCode
                            + " // " + responseType + " // " + errorCode);

                    // An invalid response to start or transaction data is taken as a DOL mismatch
                    // and retried through tryConfigureDol. For completion, the terminal is
                    // unmarked so the next start runs full configuration, and handling continues.
                    if (errorCode == ErrorCode.InvalidCommandResponse) {
                        if (command == Command.EMVStartTransaction || command == Command.EMVTransactionData) {
                            tryConfigureDol();
                            return;
                        } else if (command == Command.EMVCompleteTransaction) {
                            ConfiguredDevices.clearDevice(context, currentDeviceSerialNumber);
                        }
                    }

                    // A start reply with no error code is treated as success, even if the response
                    // code is Error, so it goes on to the response-type switch.
                    boolean withNullId = command == Command.EMVStartTransaction && errorCode == null;
                    // A cancel wait during start or transaction data is reported as a user
                    // cancellation instead of a generic failure.
                    if (responseCode == ResponseCode.Error &&
                            (command == Command.EMVTransactionData || command == Command.EMVStartTransaction) &&
                            errorCode != null && errorCode == ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand) {
                        fail("Транзакция отменена пользователем.");
                    } else if (responseCode == ResponseCode.Error &&
                            command != Command.EMVTransactionData &&
                            command != Command.EMVTransactionStop
                            && !withNullId) {
                        // A start timeout re-sends the start command with this handler, so the
                        // terminal keeps waiting for a card until some other result arrives.
                        if (command == Command.EMVStartTransaction && errorCode != null && errorCode == ErrorCode.TimeoutExpired) {
                            executeCommand(Command.EMVStartTransaction, emvResponseHandler);
                        } else {
                            fail("Не удалось обработать команду.");
                        }
                    } else {
                        // Errors on EMVTransactionData and EMVTransactionStop fall through to this
                        // switch. Commands with no case here are ignored.
                        switch (command) {
                            case EMVStartTransaction:
                                // Swipe, contact card or application list. Any other response type
                                // to a start ends in a decline.
                                if (responseType == ResponseType.MAGNETIC_CARD_DATA) {
                                    if (intf != null) {
                                        intf.onCardDetected();
                                    }
                                    magneticStripeAction(map);
                                } else if (responseType == ResponseType.CONTACT_AMOUNT_DOL) {
                                    if (intf != null) {
                                        intf.onCardDetected();
                                    }
                                    sendEMVTransactionDataCommand(map);
                                } else if (responseType == ResponseType.LIST_OF_AIDS) {
                                    applicationSelectionAction(map);
                                } else {
                                    fail("Транзакция отклонена.");
                                }
                                break;
                            case EMVFinalApplicationSelection:
                                sendEMVTransactionDataCommand(map);
                                break;
                            case EMVTransactionData:
                                // Only an online-DOL reply with cryptogram information can
                                // continue, and only ARQC leads to an online request. Every other
                                // cryptogram type, or a missing one, is a decline.
                                if (responseType != null && responseType.equals(ResponseType.CONTACT_ONLINE_DOL)) {
                                    String cid = (String) map.get(Parameter.CryptogramInformationData);
                                    if (cid != null) {
                                        EMVTagHelper.CryptogramInformationData state = EMVTagHelper.getCryptogramInformationDataEnum(cid);
                                        switch (state) {
                                            case TC:
                                            case AAC:
                                            case RFU:
                                            case INVALID:
                                                fail("Транзакция отклонена.");
                                                break;
                                            case ARQC:
                                                goEMVOnline(map);
                                                break;
                                        }
                                    } else {
                                        fail("Транзакция отклонена.");
                                    }
                                } else {
                                    fail("Транзакция отклонена.");
                                }
                                break;
                            // The reply to the swipe PIN prompt started in magneticStripeAction.
                            case KeyPadControl:
                                goMSROnline(map);
                                break;
                            case EMVCompleteTransaction:
                                goEMVAdvice(map);
                                break;
                            // The session ends with stop before success is reported.
                            case EMVTransactionStop:
                                stop(false);
                                if (intf != null) {
                                    intf.onTransactionSuccessful();
                                }
                                break;
                        }
                    }
                }

                @Override
                public void onProgress(ProgressMessage message, String progressMessage) {
                    log("getEMVResponseHandler onProgress: " + message + " // " + progressMessage);
                }
            };
        }
        return emvResponseHandler;
    }

    private void executeCommand(Command command, DeviceResponseHandler responseHandler) {
        // Commands not listed here send nothing, so the calling handler gets no reply for them.
        switch (command) {
            case ClearAIDsList:
                deviceManager.getConfigurationManager().clearAIDSList(responseHandler);
                break;
            case ConfigureAmountDOLData:
                deviceManager.getConfigurationManager().setAmountDOL(RP750xHelper.getAmountDOLList(), responseHandler);
                break;
            case ConfigureOnlineDOLData:
                deviceManager.getConfigurationManager().setOnlineDOL(RP750xHelper.getOnlineDOLList(), responseHandler);
                break;
            case ConfigureResponseDOLData:
                deviceManager.getConfigurationManager().setResponseDOL(RP750xHelper.getResponseDOLList(), responseHandler);
                break;
            case SubmitAIDsList:
                deviceManager.getConfigurationManager().submitAIDList(RP750xHelper.getAidsSet(), responseHandler);
                break;
            case ClearPublicKeys:
                deviceManager.getConfigurationManager().clearPublicKeys(responseHandler);
                break;
            case SubmitPublicKey:
                // Sends the key at the current index and then advances it. This needs a non-empty
                // key list, because index 0 is read on the first call.
                deviceManager.getConfigurationManager().submitPublicKey(RP750xHelper.getPublicKeyList().get(currPublicKeyIndex++), responseHandler);
                break;
            case ConfigureUserInterfaceOptions:
                deviceManager.getConfigurationManager().setUserInterfaceOptions(30, LanguageCode.ENGLISH, (byte) 1, (byte) 1, responseHandler);
                break;
            case GenerateBeep:
                deviceManager.getConfigurationManager().generateBeep(responseHandler);
                break;
            case EMVStartTransaction:
                deviceManager.getTransactionManager().sendCommand(getStartTransactionInputMap(), responseHandler);
                break;
            case EMVTransactionStop:
                deviceManager.getTransactionManager().sendCommand(getTransactionStopInputMap(), responseHandler);
                break;
        }
    }

    private void initConfigCommandStack() {
        configCommandStack.clear();
        currPublicKeyIndex = 0;
        // Pushed in reverse, so the commands run in this order: clear AIDs, clear keys, submit
        // AIDs, submit keys, UI options, amount DOL, online DOL, response DOL.
        configCommandStack.push(Command.ConfigureResponseDOLData);
        configCommandStack.push(Command.ConfigureOnlineDOLData);
        configCommandStack.push(Command.ConfigureAmountDOLData);
        configCommandStack.push(Command.ConfigureUserInterfaceOptions);
        configCommandStack.push(Command.SubmitPublicKey);
        configCommandStack.push(Command.SubmitAIDsList);
        configCommandStack.push(Command.ClearPublicKeys);
        configCommandStack.push(Command.ClearAIDsList);
    }

    /**
     * Leaves currPublicKeyIndex alone because no key command is pushed here.
     */
    private void initConfigDOLCommandStack() {
        configCommandStack.clear();
        configCommandStack.push(Command.ConfigureResponseDOLData);
        configCommandStack.push(Command.ConfigureOnlineDOLData);
        configCommandStack.push(Command.ConfigureAmountDOLData);
    }

    private Map<Parameter, Object> getStartTransactionInputMap() {
        // Time and date are formatted from the device clock at the moment the map is built, as
        // HHmmss and yyMMdd.
        SimpleDateFormat stf = new SimpleDateFormat("HHmmss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        EnumMap<Parameter, Object> map = new EnumMap<Parameter, Object>(Parameter.class);
        map.put(Parameter.Command, Command.EMVStartTransaction);
        map.put(Parameter.TransactionCurrencyCode, "0643");
        map.put(Parameter.TransactionType, "00");
        // The amount is read from the listener at each start, so a timeout restart uses the
        // listener's current amount.
        map.put(Parameter.AmountAuthorizedNumeric, RP750xHelper.convertAmount(intf.getAmount()));
        map.put(Parameter.AmountOtherNumeric, "000000000000");
        map.put(Parameter.TerminalCountryCode, "0643");
        map.put(Parameter.DefaultValueForDDOL, "9F3704");
        map.put(Parameter.AuthorizationResponseCodeList, Authorization_Response_Code_List);
        map.put(Parameter.TransactionTime, stf.format(new Date()));
        map.put(Parameter.POSEntryMode, "05");
        map.put(Parameter.MerchantCategoryCode, "0000");
        map.put(Parameter.TerminalIdentification, "0000000000000008");
        // Counter from the helper, formatted by StringUtils.fromInt with width 8.
        map.put(Parameter.TransactionSequenceCounter, StringUtils.fromInt(RP750xHelper.getTransactionNumber(context), 8));
        map.put(Parameter.TransactionDate, sdf.format(new Date()));
        // Uses the value saved by setProperties, with whatever the helper returns when none was
        // saved.
        map.put(Parameter.TerminalCapabilities, RP750xHelper.getTerminalCapabilities(context));
        map.put(Parameter.TerminalType, "22");
        map.put(Parameter.AdditionalTerminalCapabilities, "6000A0A001");
        return map;
    }


    private Map<Parameter, Object> getTransactionDataInputMap(PaymentSystem ps) {
        EnumMap<Parameter, Object> map = new EnumMap<Parameter, Object>(Parameter.class);
        map.put(Parameter.Command, Command.EMVTransactionData);
        map.put(Parameter.TerminalFloorLimit, "00000000");
        map.put(Parameter.ThresholdValue, "00000000");
        // Only UNION_PAY uses "99" for both target percentages. All other systems send "00".
        map.put(Parameter.TargetPercentage, (ps == PaymentSystem.UNION_PAY ? "99" : "00"));
        map.put(Parameter.Maximumtargetpercentage, (ps == PaymentSystem.UNION_PAY ? "99" : "00"));
        map.put(Parameter.OnlinePINBlockFormat, "00");
        map.put(Parameter.OnlinePINBlockKeyLocator, "00010101");

        log("ps: " + ps.name());
        // Each case sets all three terminal action codes, so every PaymentSystem value produces a
        // complete set.
        switch (ps) {
            case VISA:
                map.put(Parameter.TerminalActionCodeDefault, "DC4000A800");
                map.put(Parameter.TerminalActionCodeDenial, "0010000000");
                map.put(Parameter.TerminalActionCodeOnline, "DC4004F800");
                break;
            case MASTERCARD:
                map.put(Parameter.TerminalActionCodeDefault, "F85080A000");
                map.put(Parameter.TerminalActionCodeDenial, "0000000000");
                map.put(Parameter.TerminalActionCodeOnline, "F85080F800");
                break;
            case OTHER:
                map.put(Parameter.TerminalActionCodeDefault, "0000000000");
                map.put(Parameter.TerminalActionCodeDenial, "0000000000");
                map.put(Parameter.TerminalActionCodeOnline, "0000000000");
                break;
            case GOLD_CROWN:
                map.put(Parameter.TerminalActionCodeDefault, "D84000A800");
                map.put(Parameter.TerminalActionCodeDenial, "0010000000");
                map.put(Parameter.TerminalActionCodeOnline, "D84000F800");
                break;
            case GOLD_CROWN_BASE:
                map.put(Parameter.TerminalActionCodeDefault, "BC70BCA000");
                map.put(Parameter.TerminalActionCodeDenial, "0400180000");
                map.put(Parameter.TerminalActionCodeOnline, "BC70A4F800");
                break;
            case UNION_PAY:
                map.put(Parameter.TerminalActionCodeDefault, "D84000A800");
                map.put(Parameter.TerminalActionCodeDenial, "0010000000");
                map.put(Parameter.TerminalActionCodeOnline, "D84004F800");
                break;
            case MIR:
                map.put(Parameter.TerminalActionCodeDefault, "BC40ACF800");
                map.put(Parameter.TerminalActionCodeDenial, "0010000000");
                map.put(Parameter.TerminalActionCodeOnline, "BC40ACF800");
                break;
        }

        return map;
    }

    private Map<Parameter, Object> getCompleteTransactionInputMap(String authCode,
                                                                  String authRespCode, String issuerAuthenticationData, String issuerScript1,
                                                                  String issuerScript2) {

        // authCode and authRespCode must be non-null, since both are upper-cased unconditionally.
        EnumMap<Parameter, Object> map = new EnumMap<Parameter, Object>(Parameter.class);
        map.put(Parameter.Command, Command.EMVCompleteTransaction);
        map.put(Parameter.ResultofOnlineProcess, "01");
        map.put(Parameter.AuthorizationCode, authCode.toUpperCase(Locale.ENGLISH));
        map.put(Parameter.AuthorizationResponseCode, authRespCode.toUpperCase(Locale.ENGLISH));
        map.put(Parameter.AuthorizationResponseCodeList, Authorization_Response_Code_List);
        // The scripts and issuer authentication data are optional and are left out of the map when
        // null.
        if (issuerScript1 != null)
            map.put(Parameter.IssuerScript1, issuerScript1.toUpperCase(Locale.ENGLISH));
        if (issuerScript2 != null)
            map.put(Parameter.IssuerScript2, issuerScript2.toUpperCase(Locale.ENGLISH));
        if(issuerAuthenticationData!= null)
        map.put(Parameter.IssuerAuthenticationData, issuerAuthenticationData.toUpperCase(Locale.ENGLISH));
        log("getCompleteTransactionInputMap request: " + map.keySet());
        return map;
    }

    /**
     * Used both by sendTransactionSuccessedComplete and by the async stop path.
     */
    private Map<Parameter, Object> getTransactionStopInputMap() {
        EnumMap<Parameter, Object> map = new EnumMap<Parameter, Object>(Parameter.class);
        map.put(Parameter.Command, Command.EMVTransactionStop);
        return map;
    }

    /**
     * Sends the chosen AID from the card's own list, so the index must be within
     * currentListOfAids.
     */
    private Map<Parameter, Object> getFinalApplicationSelectionInputMap(ApplicationIdentifier id) {
        EnumMap<Parameter, Object> map = new EnumMap<Parameter, Object>(Parameter.class);
        map.put(Parameter.Command, Command.EMVFinalApplicationSelection);
        map.put(Parameter.ApplicationIdentifier, id.getAID());
        return map;
    }



    /**
     * Builds the library device from the saved name and MAC, with a fixed type and Bluetooth
     * transport.
     */
    private Device convertDevice(PinpadBluetoothDevice device) {
        return new Device(DeviceType.RP750x, CommunicationType.Bluetooth, device.name, device.mac);
    }

    /**
     * Always true for this reader: checkDevice only activates devices that are already bonded.
     */
    @Override
    public boolean needPairing() {
        return true;
    }
}
