/*
 * Stand-in for the card reader SDK's command names: the commands the app and the in-repo reader
 * drivers send, as echoed back under Parameter.Command in every response.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum Command {
    BatteryInfo,
    ClearAIDsList,
    ClearPublicKeys,
    ConfigureAmountDOLData,
    ConfigureContactlessOnlineDOLData,
    ConfigureContactlessResponseDOLData,
    ConfigureContactlessTransaction,
    ConfigureOnlineDOLData,
    ConfigureResponseDOLData,
    ConfigureUserInterfaceOptions,
    DeviceStatistics,
    DisableContactless,
    DisplayControl,
    DisplayText,
    EMVCompleteTransaction,
    EMVFinalApplicationSelection,
    EMVStartTransaction,
    EMVTransactionData,
    EMVTransactionStop,
    EnableContactless,
    EnableFirmwareUpdateMode,
    GenerateBeep,
    KeyPadControl,
    LoadSessionKey,
    ReadCapabilities,
    ReadVersion,
    ResetDevice,
    RetrieveKSN,
    RevokePulicKey,
    StopWaitingForMagneticCardSwipe,
    SubmitAIDsList,
    SubmitPublicKey,
    UpdateFirmware,
    WaitForMagneticCardSwipe
}
