/*
 * Manages an RP350x reader reached over the audio jack through a single lazily created instance
 * returned by getInstance. initialize must run first: it keeps the application context, raises the
 * volume, obtains the AudioJackManager as mCommManager and registers a receiver for headset-plug
 * and becoming-noisy broadcasts. release closes the device and undoes that registration. Device
 * search reports one fixed audio-jack device without scanning. Beep, capability reads and
 * user-interface settings are built as hex strings and sent through CommandExecutor, with a
 * ResponseHandlerAdapter around the caller's handler. Invalid settings are answered with an Error
 * / InvalidParameters map on the UI thread.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.EnumMap;
import java.util.List;

/**
 * @ingroup LANDIEMV
 * This class is part of LANDI API provided along with the RUA library.
 * It contains useful methods to manage a RP350x reader.
 */
public final class RP350XDeviceManager extends LandiReader implements DeviceManager, TransactionManager {
    /**
     * Holds the one instance created by getInstance; it stays null until the first call.
     */
    private static DeviceManager instance = null;

    /**
     * Private constructor of the class
     */
    private RP350XDeviceManager() {
        // Logs the version string of the Landi communication library once, when the instance is
        // first created.
        LogUtils.write(RP350XDeviceManager.class.getSimpleName(), "RP350x API version::" + CommunicationManagerBase.getLibVersion());
    }

    /**
     * Provides the instance of the @ref LANDIEMV_RP350XDeviceManager class.
     * This is the starting point for using the Landi API provided by RUA library
     *
     * @return The singleton instance of the @ref LANDIEMV_RP350XDeviceManager class.
     */
    public static DeviceManager getInstance() {
        // Creates the instance on the first call and returns the same object on every later call.
        if (null == instance)
            instance = new RP350XDeviceManager();

        return instance;

    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler) {
        LogUtils.write(getClass().getSimpleName(), "initialize");
        // When initialize runs again, the receiver registered against the previous context is
        // unregistered first so it is not left registered twice.
        if (null != this.context && isRegisteredForHeadsetPlugStateUpdates) {
            this.context.unregisterReceiver(mHeadsetPlugStateReceiver);
        }
        // The application context is kept rather than the one passed in, so the stored reference
        // and the receiver registration are not tied to a short-lived component such as an
        // Activity.
        this.context = context.getApplicationContext();
        currentDeviceStatusHandler = deviceStatusHandler;
        raiseVolume();
        mCommManager = AudioJackManager.getInstance(this.context);

        // Headset-plug and audio-becoming-noisy broadcasts both go to mHeadsetPlugStateReceiver,
        // so plugging or unplugging the reader can be reacted to.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        this.context.registerReceiver(mHeadsetPlugStateReceiver, intentFilter);
        isRegisteredForHeadsetPlugStateUpdates = true;

        isInitialized = true;
        return true;
    }

    @Override
    public boolean release() {
        LogUtils.write(getClass().getSimpleName(), "release");
        // Any exception during closing or unregistering is only logged, and release still returns
        // true. If the close call throws, the flags below keep their old values.
        try {
            startCloseDeviceTask(null);
            if (isRegisteredForHeadsetPlugStateUpdates)
                context.unregisterReceiver(mHeadsetPlugStateReceiver);

            isRegisteredForHeadsetPlugStateUpdates = false;
            isInitialized = false;
        } catch (Exception e) {
            LogUtils.write(getClass().getSimpleName(), e.getMessage());
        }
        return true;
    }

    @Override
    public DeviceType getType() {
        return DeviceType.RP350x;
    }

    @Override
    public void searchDevices(Context context, SearchListener searchListener) {
        // No discovery runs: one Device for the RP350x over the audio jack is reported and
        // discovery completes at once. The context argument is not used.
        Device device = new Device(getType(), CommunicationType.AudioJack, "RP350x", "Audio Jack");
        searchListener.onDeviceDiscovered(device);
        searchListener.onDiscoveryComplete();
    }

    @Override
    public void generateBeep(DeviceResponseHandler callback) {
        ResponseHandlerAdapter cbAdapter = new ResponseHandlerAdapter(callback);
        new CommandExecutor(Command.GenerateBeep, getGenerateBeepCommand(), mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                cbAdapter);
    }

    @Override
    public void getDeviceCapabilities(DeviceResponseHandler callback) {
        ResponseHandlerAdapter cbAdapter = new ResponseHandlerAdapter(callback);
        new CommandExecutor(Command.ReadCapabilities, getReadCapabilitiesCommand(), mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                cbAdapter);
    }

    @Override
    public void setUserInterfaceOptions(int timeout,
                                        LanguageCode defaultLanguageCode,
                                        byte audioFeedackOptions,
                                        byte promptForLanguageSelectPrompt,
                                        DeviceResponseHandler callback) {

        // The timeout arrives in seconds and is converted to milliseconds, which must fit four hex
        // digits. 65 seconds gives 65000 and passes; 66 gives 66000 and is rejected.
        timeout = timeout * 1000;

        // The language-select prompt flag may only be 0 or 1. A null default language is rejected
        // because its hex code is needed below.
        if (timeout > 0xFFFF
                || defaultLanguageCode == null
                || (promptForLanguageSelectPrompt != 0 && promptForLanguageSelectPrompt != 1)) {

            EnumMap<Parameter, Object> enumMap = new EnumMap<Parameter, Object>(Parameter.class);

            enumMap.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
            enumMap.put(Parameter.ResponseCode, ResponseCode.Error);
            enumMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);

            postResponseOnUiThread(callback, enumMap);
            return;
        }

        // Fields are laid out as timeout (4 hex digits), language hex code, audio feedback byte
        // and prompt byte; for 30 seconds the timeout part is 7530.
        String tlvData = String.format("%04X%s%02X%02X",
                timeout,
                defaultLanguageCode.getISO689CodeInHex(),
                audioFeedackOptions,
                promptForLanguageSelectPrompt);
        // Prefixes the value with its length in bytes, computed as hex characters divided by two,
        // and appends a trailing 00; FF810600 is then put in front.
        tlvData = String.format("%04X%s00", tlvData.length() / 2, tlvData);
        String data = "FF810600" + tlvData;

        ResponseHandlerAdapter responseHandlerAdapter = new ResponseHandlerAdapter(callback);
        new CommandExecutor(Command.ConfigureUserInterfaceOptions, data, mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                responseHandlerAdapter);
    }

    @Override
    public void setUserInterfaceOptions(int timeout,
                                        LanguageCode defaultLanguageCode,
                                        Boolean promptForLanguageSelectAfterCardEntry,
                                        List<LanguageCode> restrictedLanguageList,
                                        byte contactlessReadersFeedbackOption,
                                        byte contactReadersFeedbackOption,
                                        byte timeoutForLanguageSelect,
                                        byte defaultLanguageSelectOption,
                                        DeviceResponseHandler callback) {
        timeout = timeout * 1000;

        // Besides the timeout and default language checks, only a null or empty restricted
        // language list passes. The default language select option must be 0 or 1, the
        // language-select timeout must be non-negative, and the contact feedback option must be 0
        // or 1.
        if (timeout > 0xFFFF
                || defaultLanguageCode == null
                || (restrictedLanguageList != null && restrictedLanguageList.size() != 0)
                || (defaultLanguageSelectOption != 0 && defaultLanguageSelectOption != 1)
                || timeoutForLanguageSelect < 0 || defaultLanguageSelectOption > 4
                || (contactReadersFeedbackOption != 0 && contactReadersFeedbackOption != 1)) {

            EnumMap<Parameter, Object> enumMap = new EnumMap<Parameter, Object>(Parameter.class);

            enumMap.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
            enumMap.put(Parameter.ResponseCode, ResponseCode.Error);
            enumMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);

            postResponseOnUiThread(callback, enumMap);
            return;
        }

        // This form starts with FF810601 instead of the FF810600 used by the shorter overload.
        StringBuilder value = new StringBuilder("FF810601");

        StringBuilder languageCodeData = new StringBuilder();
        // A null restricted language list is accepted above and treated as empty
        if (restrictedLanguageList != null)
            for (LanguageCode languageCode : restrictedLanguageList)
                languageCodeData.append(languageCode.getISO689CodeInHex());

        // Fields are the timeout, the default language code, the restricted list's count (00 here,
        // given the check above) followed by its codes, and the card-entry prompt as 01 or 00.
        // They end with the contactless feedback, language-select timeout, default select option
        // and contact feedback bytes.
        String tlvData = String.format("%04X%s" + "%02X" + "%s" + "%s" + "%02X" + "%02X" + "%02X" + "%02X",
                timeout,
                defaultLanguageCode.getISO689CodeInHex(),
                restrictedLanguageList == null ? 0 : restrictedLanguageList.size(),
                languageCodeData.toString(),
                (promptForLanguageSelectAfterCardEntry) ? "01" : "00",
                contactlessReadersFeedbackOption,
                timeoutForLanguageSelect,
                defaultLanguageSelectOption,
                contactReadersFeedbackOption);
        // Same length prefix in bytes and trailing 00 as in the shorter overload.
        tlvData = String.format("%04X%s00", tlvData.length() / 2, tlvData);
        value.append(tlvData);

        ResponseHandlerAdapter responseHandlerAdapter = new ResponseHandlerAdapter(callback);
        new CommandExecutor(Command.ConfigureUserInterfaceOptions, value.toString(), mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                responseHandlerAdapter);
    }

    @Override
    public DisplayControl getDisplayControl() {
        // No display control object is offered for this reader, so callers receive null.
        return null;
    }

    @Override
    public KeyPadControl getKeypadControl() {
        // No keypad control object is offered for this reader, so callers receive null.
        return null;
    }
}
