/*
 * Stand-in for the card reader SDK's keypad base class of PIN pads: key click and PIN prompts.
 */
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;

/**
 * An abstract class with only abstract methods; both PIN prompts take digit limits and key
 * material as strings and answer through a handler.
 */
public abstract class KeyPadControl {
    public abstract void setClickFrequency(int frequency, int duration, DeviceResponseHandler handler);

    public abstract void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String minimumDigits,
                                                            String maximumDigits, String keyBlock,
                                                            String timeoutInSeconds, boolean displayLastEnteredDigit,
                                                            int promptString, DeviceResponseHandler handler);

    public abstract void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String minimumDigits,
                                                                   String maximumDigits, String masterSessionKey,
                                                                   boolean displayLastEnteredDigit, int promptString,
                                                                   DeviceResponseHandler handler);
}
