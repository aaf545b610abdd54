/*
 * Stand-in for the card reader SDK's configuration interface: activation, keys, AIDs, data object
 * lists and reader options.
 */
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;

import java.util.List;
import java.util.Set;

/**
 * Only declares reader configuration calls. activateDevice returns a boolean; setCommandTimeout
 * and the setExpected DOL methods take no handler; getDisplayControl and getKeypadControl hand out
 * the screen and keypad interfaces. The remaining calls return nothing and report through a
 * DeviceResponseHandler.
 */
public interface ConfigurationManager {
    boolean activateDevice(Device device);

    void readVersion(DeviceResponseHandler handler);

    void resetDevice(DeviceResponseHandler handler);

    void generateBeep(DeviceResponseHandler handler);

    void getDeviceCapabilities(DeviceResponseHandler handler);

    void retrieveKSN(DeviceResponseHandler handler);

    void setCommandTimeout(int timeoutInSeconds);

    void loadSessionKey(int keyID, String ksn, String pin, String encSessionKey, String encKeyHash,
                        String padMode, DeviceResponseHandler handler);

    void clearAIDSList(DeviceResponseHandler handler);

    void submitAIDList(Set<ApplicationIdentifier> applicationIdentifiers, DeviceResponseHandler handler);

    void submitContactlessAIDList(Set<ApplicationIdentifier> applicationIdentifiers, DeviceResponseHandler handler);

    void clearPublicKeys(DeviceResponseHandler handler);

    void submitPublicKey(PublicKey publicKey, DeviceResponseHandler handler);

    void revokePublicKey(PublicKey publicKey, DeviceResponseHandler handler);

    void setAmountDOL(List<Parameter> amountDOL, DeviceResponseHandler handler);

    void setOnlineDOL(List<Parameter> onlineDOL, DeviceResponseHandler handler);

    void setResponseDOL(List<Parameter> responseDOL, DeviceResponseHandler handler);

    void setContactlessOnlineDOL(List<Parameter> contactlessOnlineDOL, DeviceResponseHandler handler);

    void setContactlessResponseDOL(List<Parameter> contactlessResponseDOL, DeviceResponseHandler handler);

    void setExpectedAmountDOL(List<Parameter> expectedAmountDOL);

    void setExpectedOnlineDOL(List<Parameter> expectedOnlineDOL);

    void setExpectedResponseDOL(List<Parameter> expectedResponseDOL);

    void setExpectedContactlessOnlineDOL(List<Parameter> expectedContactlessOnlineDOL);

    void setExpectedContactlessResponseDOL(List<Parameter> expectedContactlessResponseDOL);

    void setUserInterfaceOptions(DeviceResponseHandler handler);

    void setUserInterfaceOptions(int timeout, LanguageCode defaultLanguageCode, byte option1, byte option2,
                                 DeviceResponseHandler handler);

    void setUserInterfaceOptions(int timeout, LanguageCode defaultLanguageCode, Boolean flag,
                                 List<LanguageCode> languageCodes, byte option1, byte option2,
                                 byte option3, byte option4, DeviceResponseHandler handler);

    void enableContactless(DeviceResponseHandler handler);

    void disableContactless(DeviceResponseHandler handler);

    void configureContactlessTransactionOptions(boolean option1, boolean option2, boolean option3,
                                                boolean option4, boolean option5, boolean option6,
                                                boolean option7, boolean option8, boolean option9,
                                                DeviceResponseHandler handler);

    void configureContactlessTransactionOptions(boolean option1, boolean option2, boolean option3,
                                                boolean option4, boolean option5, boolean option6,
                                                boolean option7, boolean option8, boolean option9,
                                                int contactlessFloorLimit, DeviceResponseHandler handler);

    DisplayControl getDisplayControl();

    KeyPadControl getKeypadControl();
}
