/*
 * Stand-in for the card reader SDK's PIN pad device manager: a reader that is connected once a
 * device has been activated and holds one test chip card (a Visa test PAN whose CVM list asks for
 * no CVM). It keeps the configuration it is sent (AIDs, keys, DOLs, session key, options) and
 * answers every command through the caller's handler on the main thread, as the SDK does. The
 * contact EMV flow runs: card read (amount DOL), first GENERATE AC with an ARQC (online DOL),
 * online result (TC when the issuer approved with "00", AAC otherwise; response DOL) and stop.
 * Contactless, magnetic swipe, firmware and display commands are answered NOT_SUPPORTED_BY_READER.
 */
package com.valnetia.roamreaderunifiedapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.constants.ResponseType;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class TestCardReader implements DeviceManager, ConfigurationManager, TransactionManager {

    private static final String TAG = "TestCardReader";
    private static final String SERIAL_NUMBER = "75000001";
    private static final String FIRMWARE_VERSION = "RP750x 1.0.0";

    private static final String CARD_AID = "A0000000031010";
    private static final String CARD_PAN = "4761739001010010";

    /** The data the card's first CDOL asks for; the cryptogram is computed over their values. */
    private static final List<Parameter> CDOL = Arrays.asList(Parameter.AmountAuthorizedNumeric,
            Parameter.AmountOtherNumeric, Parameter.TerminalCountryCode, Parameter.TerminalVerificationResults,
            Parameter.TransactionCurrencyCode, Parameter.TransactionDate, Parameter.TransactionType,
            Parameter.UnpredictableNumber, Parameter.ApplicationTransactionCounter,
            Parameter.CryptogramInformationData);

    private final DeviceType type;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    private Device activatedDevice;
    private DeviceStatusHandler statusHandler;
    private boolean connected;
    private boolean contactlessEnabled = true;
    private int commandTimeout = 30;
    private int displayTimeout = 30;
    private LanguageCode language = LanguageCode.ENGLISH;
    private String sessionKey;

    private final Set<String> aids = new HashSet<String>();
    private final Map<String, PublicKey> publicKeys = new HashMap<String, PublicKey>();
    private List<Parameter> amountDOL;
    private List<Parameter> onlineDOL;
    private List<Parameter> responseDOL;
    private List<Parameter> expectedAmountDOL;
    private List<Parameter> expectedOnlineDOL;
    private List<Parameter> expectedResponseDOL;

    /** Application transaction counter of the test card. */
    private int transactionCounter;
    /** Data of the running transaction, terminal and card side; null while no card is in. */
    private Map<Parameter, String> transaction;

    TestCardReader(DeviceType type) {
        this.type = type;
    }

    // ---- DeviceManager ----

    @Override
    public boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler) {
        statusHandler = deviceStatusHandler;
        if (activatedDevice == null) {
            postError(deviceStatusHandler, "No device activated");
            return false;
        }
        connected = true;
        final DeviceStatusHandler handler = deviceStatusHandler;
        if (handler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onConnected();
                }
            });
        }
        return true;
    }

    @Override
    public boolean release() {
        connected = false;
        transaction = null;
        final DeviceStatusHandler handler = statusHandler;
        statusHandler = null;
        if (handler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onDisconnected();
                }
            });
        }
        return true;
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    @Override
    public void searchDevices(Context context, final SearchListener searchListener) {
        final List<Device> devices = getAvailableDevices();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Device device : devices) {
                    searchListener.onDeviceDiscovered(device);
                }
                searchListener.onDiscoveryComplete();
            }
        });
    }

    @Override
    public void cancelSearch() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public List<Device> getAvailableDevices() {
        List<Device> devices = new ArrayList<Device>();
        if (activatedDevice != null) {
            devices.add(activatedDevice);
        }
        return devices;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public DeviceStatus getStatus() {
        return connected ? DeviceStatus.Idle : DeviceStatus.WaitingForDevice;
    }

    @Override
    public void registerDeviceStatusHandler(DeviceStatusHandler deviceStatusHandler) {
        statusHandler = deviceStatusHandler;
    }

    @Override
    public ConfigurationManager getConfigurationManager() {
        return this;
    }

    @Override
    public TransactionManager getTransactionManager() {
        return this;
    }

    /**
     * This stand-in drives no display.
     */
    @Override
    public DisplayControl getDisplayControl() {
        return null;
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return keyPad;
    }

    @Override
    public void updateFirmware(String filePath, DeviceResponseHandler handler) {
        respondError(handler, Command.UpdateFirmware, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    @Override
    public void enableFirmwareUpdateMode(DeviceResponseHandler handler) {
        respondError(handler, Command.EnableFirmwareUpdateMode, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    @Override
    public void getBatteryStatus(DeviceResponseHandler handler) {
        respondError(handler, Command.BatteryInfo, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    @Override
    public void getDeviceStatistics(DeviceResponseHandler handler) {
        respondError(handler, Command.DeviceStatistics, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    // ---- ConfigurationManager ----

    @Override
    public boolean activateDevice(Device device) {
        activatedDevice = device;
        return device != null;
    }

    @Override
    public void readVersion(DeviceResponseHandler handler) {
        if (ready(handler, Command.ReadVersion)) {
            Map<Parameter, Object> response = response(Command.ReadVersion, ResponseCode.Success);
            response.put(Parameter.ReaderVersion, FIRMWARE_VERSION);
            post(handler, response);
        }
    }

    @Override
    public void resetDevice(DeviceResponseHandler handler) {
        if (ready(handler, Command.ResetDevice)) {
            transaction = null;
            respond(handler, Command.ResetDevice);
        }
    }

    @Override
    public void generateBeep(DeviceResponseHandler handler) {
        if (ready(handler, Command.GenerateBeep)) {
            respond(handler, Command.GenerateBeep);
        }
    }

    @Override
    public void getDeviceCapabilities(DeviceResponseHandler handler) {
        if (ready(handler, Command.ReadCapabilities)) {
            Map<Parameter, Object> response = response(Command.ReadCapabilities, ResponseCode.Success);
            response.put(Parameter.InterfaceDeviceSerialNumber, SERIAL_NUMBER);
            response.put(Parameter.ReaderVersion, FIRMWARE_VERSION);
            post(handler, response);
        }
    }

    /**
     * The PIN pad works with master and session keys and holds no DUKPT key.
     */
    @Override
    public void retrieveKSN(DeviceResponseHandler handler) {
        respondError(handler, Command.RetrieveKSN, ErrorCode.ERROR_READING_KSN);
    }

    @Override
    public void setCommandTimeout(int timeoutInSeconds) {
        commandTimeout = timeoutInSeconds;
    }

    @Override
    public void loadSessionKey(int keyID, String ksn, String pin, String encSessionKey, String encKeyHash,
                               String padMode, DeviceResponseHandler handler) {
        if (!ready(handler, Command.LoadSessionKey)) {
            return;
        }
        if (encSessionKey == null || encSessionKey.isEmpty()) {
            respondError(handler, Command.LoadSessionKey, ErrorCode.InvalidParameters);
        } else {
            sessionKey = encSessionKey;
            respond(handler, Command.LoadSessionKey);
        }
    }

    @Override
    public void clearAIDSList(DeviceResponseHandler handler) {
        if (ready(handler, Command.ClearAIDsList)) {
            aids.clear();
            respond(handler, Command.ClearAIDsList);
        }
    }

    @Override
    public void submitAIDList(Set<ApplicationIdentifier> applicationIdentifiers, DeviceResponseHandler handler) {
        if (ready(handler, Command.SubmitAIDsList)) {
            for (ApplicationIdentifier aid : applicationIdentifiers) {
                aids.add(aid.getAID());
            }
            respond(handler, Command.SubmitAIDsList);
        }
    }

    @Override
    public void submitContactlessAIDList(Set<ApplicationIdentifier> applicationIdentifiers, DeviceResponseHandler handler) {
        respondError(handler, Command.SubmitAIDsList, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    @Override
    public void clearPublicKeys(DeviceResponseHandler handler) {
        if (ready(handler, Command.ClearPublicKeys)) {
            publicKeys.clear();
            respond(handler, Command.ClearPublicKeys);
        }
    }

    @Override
    public void submitPublicKey(PublicKey publicKey, DeviceResponseHandler handler) {
        if (ready(handler, Command.SubmitPublicKey)) {
            publicKeys.put(publicKey.getRID() + publicKey.getKeyIndex(), publicKey);
            respond(handler, Command.SubmitPublicKey);
        }
    }

    @Override
    public void revokePublicKey(PublicKey publicKey, DeviceResponseHandler handler) {
        if (ready(handler, Command.RevokePulicKey)) {
            publicKeys.remove(publicKey.getRID() + publicKey.getKeyIndex());
            respond(handler, Command.RevokePulicKey);
        }
    }

    @Override
    public void setAmountDOL(List<Parameter> dol, DeviceResponseHandler handler) {
        if (ready(handler, Command.ConfigureAmountDOLData)) {
            amountDOL = new ArrayList<Parameter>(dol);
            respond(handler, Command.ConfigureAmountDOLData);
        }
    }

    @Override
    public void setOnlineDOL(List<Parameter> dol, DeviceResponseHandler handler) {
        if (ready(handler, Command.ConfigureOnlineDOLData)) {
            onlineDOL = new ArrayList<Parameter>(dol);
            respond(handler, Command.ConfigureOnlineDOLData);
        }
    }

    @Override
    public void setResponseDOL(List<Parameter> dol, DeviceResponseHandler handler) {
        if (ready(handler, Command.ConfigureResponseDOLData)) {
            responseDOL = new ArrayList<Parameter>(dol);
            respond(handler, Command.ConfigureResponseDOLData);
        }
    }

    @Override
    public void setContactlessOnlineDOL(List<Parameter> dol, DeviceResponseHandler handler) {
        respondError(handler, Command.ConfigureContactlessOnlineDOLData, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    @Override
    public void setContactlessResponseDOL(List<Parameter> dol, DeviceResponseHandler handler) {
        respondError(handler, Command.ConfigureContactlessResponseDOLData, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    @Override
    public void setExpectedAmountDOL(List<Parameter> dol) {
        expectedAmountDOL = dol;
    }

    @Override
    public void setExpectedOnlineDOL(List<Parameter> dol) {
        expectedOnlineDOL = dol;
    }

    @Override
    public void setExpectedResponseDOL(List<Parameter> dol) {
        expectedResponseDOL = dol;
    }

    /**
     * Contactless data never arrives from the test card, so these lists are not kept.
     */
    @Override
    public void setExpectedContactlessOnlineDOL(List<Parameter> dol) {
        LogUtils.write(TAG, "contactless online DOL ignored: contact card only");
    }

    @Override
    public void setExpectedContactlessResponseDOL(List<Parameter> dol) {
        LogUtils.write(TAG, "contactless response DOL ignored: contact card only");
    }

    @Override
    public void setUserInterfaceOptions(DeviceResponseHandler handler) {
        respondError(handler, Command.ConfigureUserInterfaceOptions, ErrorCode.InvalidParameters);
    }

    @Override
    public void setUserInterfaceOptions(int timeout, LanguageCode defaultLanguageCode, byte option1, byte option2,
                                        DeviceResponseHandler handler) {
        if (ready(handler, Command.ConfigureUserInterfaceOptions)) {
            setUserInterface(timeout, defaultLanguageCode, handler);
        }
    }

    @Override
    public void setUserInterfaceOptions(int timeout, LanguageCode defaultLanguageCode, Boolean flag,
                                        List<LanguageCode> languageCodes, byte option1, byte option2,
                                        byte option3, byte option4, DeviceResponseHandler handler) {
        if (ready(handler, Command.ConfigureUserInterfaceOptions)) {
            setUserInterface(timeout, defaultLanguageCode, handler);
        }
    }

    /**
     * The reader takes the timeout in milliseconds in two bytes, so at most 65 seconds.
     */
    private void setUserInterface(int timeout, LanguageCode defaultLanguageCode, DeviceResponseHandler handler) {
        if (timeout * 1000 > 0xFFFF || defaultLanguageCode == null) {
            respondError(handler, Command.ConfigureUserInterfaceOptions, ErrorCode.InvalidParameters);
        } else {
            displayTimeout = timeout;
            language = defaultLanguageCode;
            respond(handler, Command.ConfigureUserInterfaceOptions);
        }
    }

    @Override
    public void enableContactless(DeviceResponseHandler handler) {
        if (ready(handler, Command.EnableContactless)) {
            contactlessEnabled = true;
            respond(handler, Command.EnableContactless);
        }
    }

    @Override
    public void disableContactless(DeviceResponseHandler handler) {
        if (ready(handler, Command.DisableContactless)) {
            contactlessEnabled = false;
            respond(handler, Command.DisableContactless);
        }
    }

    @Override
    public void configureContactlessTransactionOptions(boolean option1, boolean option2, boolean option3,
                                                       boolean option4, boolean option5, boolean option6,
                                                       boolean option7, boolean option8, boolean option9,
                                                       DeviceResponseHandler handler) {
        respondError(handler, Command.ConfigureContactlessTransaction, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    @Override
    public void configureContactlessTransactionOptions(boolean option1, boolean option2, boolean option3,
                                                       boolean option4, boolean option5, boolean option6,
                                                       boolean option7, boolean option8, boolean option9,
                                                       int contactlessFloorLimit, DeviceResponseHandler handler) {
        respondError(handler, Command.ConfigureContactlessTransaction, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    // ---- TransactionManager ----

    @Override
    public void sendCommand(Map<Parameter, Object> request, DeviceResponseHandler handler) {
        Command command = (Command) request.get(Parameter.Command);
        if (command == null) {
            respondError(handler, null, ErrorCode.InvalidParameters);
            return;
        }
        if (!ready(handler, command)) {
            return;
        }
        switch (command) {
            case EMVStartTransaction:
                startTransaction(request, handler);
                break;
            case EMVFinalApplicationSelection:
                if (transaction == null || !CARD_AID.equals(request.get(Parameter.ApplicationIdentifier))) {
                    respondError(handler, command, ErrorCode.InvalidParameters);
                } else {
                    respondDOL(handler, command, ResponseType.CONTACT_AMOUNT_DOL, amountDOL, expectedAmountDOL);
                }
                break;
            case EMVTransactionData:
                generateFirstCryptogram(request, handler);
                break;
            case EMVCompleteTransaction:
                completeTransaction(request, handler);
                break;
            case EMVTransactionStop:
                transaction = null;
                respond(handler, command);
                break;
            default:
                respondError(handler, command, ErrorCode.InvalidParameters);
                break;
        }
    }

    @Override
    public void sendRawcommand(String command, DeviceResponseHandler handler) {
        respondError(handler, null, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    /**
     * Every command is answered at once, so no wait is left to cancel; the card's transaction ends.
     */
    @Override
    public void cancelLastCommand() {
        transaction = null;
    }

    @Override
    public void waitForMagneticCardSwipe(DeviceResponseHandler handler) {
        respondError(handler, Command.WaitForMagneticCardSwipe, ErrorCode.NOT_SUPPORTED_BY_READER);
    }

    @Override
    public void stopWaitingForMagneticCardSwipe() {
        LogUtils.write(TAG, "no swipe is awaited");
    }

    /**
     * The test card is in the reader: its application is selected when the terminal supports it.
     * A card without a supported application answers an empty list of AIDs.
     */
    private void startTransaction(Map<Parameter, Object> request, DeviceResponseHandler handler) {
        transaction = new EnumMap<Parameter, String>(Parameter.class);
        copyTerminalData(request);
        if (!aids.contains(CARD_AID)) {
            Map<Parameter, Object> response = response(Command.EMVStartTransaction, ResponseCode.Success);
            response.put(Parameter.ResponseType, ResponseType.LIST_OF_AIDS);
            response.put(Parameter.ListOfApplicationIdentifiers, new ArrayList<ApplicationIdentifier>());
            post(handler, response);
            return;
        }
        transactionCounter++;
        byte[] unpredictable = new byte[4];
        random.nextBytes(unpredictable);
        transaction.put(Parameter.UnpredictableNumber, hex(unpredictable));
        respondDOL(handler, Command.EMVStartTransaction, ResponseType.CONTACT_AMOUNT_DOL, amountDOL, expectedAmountDOL);
    }

    /**
     * Terminal risk management sets "transaction exceeds floor limit" in the TVR; the card, which
     * approves online only, answers the first GENERATE AC with an ARQC.
     */
    private void generateFirstCryptogram(Map<Parameter, Object> request, DeviceResponseHandler handler) {
        if (transaction == null || transaction.get(Parameter.UnpredictableNumber) == null) {
            respondError(handler, Command.EMVTransactionData, ErrorCode.InvalidCommandResponse);
            return;
        }
        copyTerminalData(request);
        boolean overFloorLimit;
        try {
            overFloorLimit = Long.parseLong(transaction.get(Parameter.AmountAuthorizedNumeric))
                    > Long.parseLong(transaction.get(Parameter.TerminalFloorLimit), 16);
        } catch (RuntimeException e) {
            overFloorLimit = true;
        }
        // This code sets at most the "transaction exceeds floor limit" bit of the TVR, whereas an
        // EMV kernel also records results of offline data authentication, cardholder verification
        // and its other checks there. The amount is read as decimal and the floor limit as hex, so
        // amount "000000001000" against floor limit "00000BB8" (3000) gives 1000 > 3000, false,
        // and a zero TVR. An amount or floor limit that is missing or unreadable counts as over
        // the limit.
        transaction.put(Parameter.TerminalVerificationResults, overFloorLimit ? "0000008000" : "0000000000");
        transaction.put(Parameter.TransactionStatusInformation, "6800");
        transaction.put(Parameter.CryptogramInformationData, "80");
        transaction.put(Parameter.ApplicationCryptogram, cryptogram());
        respondDOL(handler, Command.EMVTransactionData, ResponseType.CONTACT_ONLINE_DOL, onlineDOL, expectedOnlineDOL);
    }

    /**
     * The second GENERATE AC: a TC when the host was reached and approved with "00", else an AAC.
     */
    private void completeTransaction(Map<Parameter, Object> request, DeviceResponseHandler handler) {
        if (transaction == null || !"80".equals(transaction.get(Parameter.CryptogramInformationData))) {
            respondError(handler, Command.EMVCompleteTransaction, ErrorCode.InvalidCommandResponse);
            return;
        }
        copyTerminalData(request);
        boolean approved = "01".equals(request.get(Parameter.ResultofOnlineProcess))
                && "00".equals(ascii((String) request.get(Parameter.AuthorizationResponseCode)));
        transaction.put(Parameter.TransactionStatusInformation, "E800");
        transaction.put(Parameter.CryptogramInformationData, approved ? "40" : "00");
        transaction.put(Parameter.ApplicationCryptogram, cryptogram());
        respondDOL(handler, Command.EMVCompleteTransaction, ResponseType.CONTACT_RESPONSE_DOL, responseDOL, expectedResponseDOL);
    }

    private void copyTerminalData(Map<Parameter, Object> request) {
        for (Map.Entry<Parameter, Object> entry : request.entrySet()) {
            if (entry.getValue() instanceof String) {
                transaction.put(entry.getKey(), ((String) entry.getValue()).trim());
            }
        }
    }

    /**
     * The value of a data element: the card's own data, or what the terminal and the transaction
     * set. Null when the element is not known.
     */
    private String value(Parameter parameter) {
        switch (parameter) {
            case ApplicationIdentifier:
            case DedicatedFileName:
                return CARD_AID;
            case ApplicationLabel:
            case ApplicationPreferredName:
                return hex("VISA CREDIT".getBytes(StandardCharsets.US_ASCII));
            case ApplicationPriorityIndicator:
            case PANSequenceNumber:
                return "01";
            case PAN:
                return CARD_PAN;
            case ApplicationExpirationDate:
                return "301231";
            case ApplicationEffectiveDate:
                return "200101";
            case CardHolderName:
                return hex("TEST/CARDHOLDER".getBytes(StandardCharsets.US_ASCII));
            case Track2EquivalentData:
                return CARD_PAN + "D30122010000000000";
            case ApplicationInterchangeProfile:
                return "1800";
            case ApplicationVersionNumber:
                return "008C";
            case ApplicationTransactionCounter:
                return String.format(Locale.US, "%04X", transactionCounter & 0xFFFF);
            case IssuerApplicationData:
                return "06010A03A00000";
            case CardRiskManagementDataObjectList1:
                return "9F02069F03069F1A0295055F2A029A039C019F3704";
            // The CVM list holds one rule, "no CVM required", so no PIN and no signature.
            case CardholderVerificationMethodList:
                return "00000000000000001F00";
            case CardholderVerificationMethodResult:
                return "1F0002";
            case CVMOUTresult:
                return "00";
            case TransactionCurrencyExponent:
                return "02";
            case InterfaceDeviceSerialNumber:
                return hex(SERIAL_NUMBER.getBytes(StandardCharsets.US_ASCII));
            default:
                return transaction.get(parameter);
        }
    }

    /**
     * The cryptogram is the first 16 hex digits (8 bytes) of a SHA-1 digest over the text of each
     * CDOL value in turn. A value that is absent counts as the text "null". An EMV card computes
     * its application cryptogram differently: as a MAC under a key derived from the issuer's
     * master key.
     */
    private String cryptogram() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (Parameter parameter : CDOL) {
                digest.update(String.valueOf(value(parameter)).getBytes(StandardCharsets.US_ASCII));
            }
            return hex(digest.digest()).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The response carries each element of the reader's DOL, when also expected by the caller.
     */
    private void respondDOL(DeviceResponseHandler handler, Command command, ResponseType responseType,
                            List<Parameter> dol, List<Parameter> expected) {
        Map<Parameter, Object> response = response(command, ResponseCode.Success);
        response.put(Parameter.ResponseType, responseType);
        if (dol != null) {
            for (Parameter parameter : dol) {
                String value = value(parameter);
                if (value != null && (expected == null || expected.contains(parameter))) {
                    response.put(parameter, value);
                }
            }
        }
        if (responseType == ResponseType.CONTACT_ONLINE_DOL) {
            // The reader adds the card's track and its key serial number to the online data; this
            // stand-in holds no keys, so the track goes in the clear.
            response.put(Parameter.EncryptedTrack, value(Parameter.Track2EquivalentData));
            response.put(Parameter.KSN, String.format(Locale.US, "FFFF%s%08X", SERIAL_NUMBER, transactionCounter));
        }
        post(handler, response);
    }

    // ---- keypad ----

    /**
     * The test card needs no PIN. A PIN prompt ends as cancelled by the cardholder, since this
     * stand-in holds no PIN keys to encipher a PIN block with.
     */
    private final KeyPadControl keyPad = new KeyPadControl() {
        @Override
        public void setClickFrequency(int frequency, int duration, DeviceResponseHandler handler) {
            if (ready(handler, Command.KeyPadControl)) {
                respond(handler, Command.KeyPadControl);
            }
        }

        @Override
        public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String minimumDigits,
                                                       String maximumDigits, String keyBlock,
                                                       String timeoutInSeconds, boolean displayLastEnteredDigit,
                                                       int promptString, DeviceResponseHandler handler) {
            respondError(handler, Command.KeyPadControl, ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand);
        }

        @Override
        public void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String minimumDigits,
                                                              String maximumDigits, String masterSessionKey,
                                                              boolean displayLastEnteredDigit, int promptString,
                                                              DeviceResponseHandler handler) {
            respondError(handler, Command.KeyPadControl, ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand);
        }
    };

    // ---- answers ----

    /**
     * A command reaches the reader only while it is connected.
     */
    private boolean ready(DeviceResponseHandler handler, Command command) {
        if (!connected) {
            respondError(handler, command, ErrorCode.ReaderGeneralError);
        }
        return connected;
    }

    private static Map<Parameter, Object> response(Command command, ResponseCode code) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, command);
        response.put(Parameter.ResponseCode, code);
        return response;
    }

    private void respond(DeviceResponseHandler handler, Command command) {
        post(handler, response(command, ResponseCode.Success));
    }

    private void respondError(DeviceResponseHandler handler, Command command, ErrorCode errorCode) {
        Map<Parameter, Object> response = response(command, ResponseCode.Error);
        response.put(Parameter.ErrorCode, errorCode);
        post(handler, response);
    }

    private void post(final DeviceResponseHandler handler, final Map<Parameter, Object> response) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onResponse(response);
            }
        });
    }

    private void postError(final DeviceStatusHandler handler, final String message) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onError(message);
            }
        });
    }

    /**
     * Response codes come as hex of their two ASCII characters ("3030") or as the characters.
     */
    private static String ascii(String code) {
        if (code == null || code.length() != 4) {
            return code;
        }
        try {
            return new String(new byte[]{(byte) Integer.parseInt(code.substring(0, 2), 16),
                    (byte) Integer.parseInt(code.substring(2, 4), 16)}, StandardCharsets.US_ASCII);
        } catch (NumberFormatException e) {
            return code;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return result.toString();
    }
}
