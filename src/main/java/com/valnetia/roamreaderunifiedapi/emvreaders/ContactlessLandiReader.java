/*
 * Adds contactless handling to the Landi reader base. It turns the contactless option flags and an
 * optional floor limit into a hex command string, stores or sends the contactless online and
 * response DOL lists, and switches contactless on or off. Each method that talks to the device
 * wraps the caller's handler in a ResponseHandlerAdapter. It then hands a CommandExecutor the
 * command together with the shared mTimeout, mCommManager, connectionHandler and the activated
 * device identifier, so the reader's reply reaches the caller asynchronously. Invalid input is
 * reported through postResponseOnUiThread with an error map and is not sent.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;

import java.util.EnumMap;
import java.util.List;

/**
 * @ingroup LANDIEMV
 * This abstract class extends @ref LANDIEMV_LandiReader class to provide contactless specific functionalities.
 */
public abstract class ContactlessLandiReader extends LandiReader {

    /**
     * Passes -1 as the floor limit, which selects the shorter command form below that carries only
     * the two flag bytes.
     */
    @Override
    public void configureContactlessTransactionOptions(boolean isContactLessEnabledforManual, boolean isContactLessEnabledforMSD, boolean isDiscoverZIPEnabled,
                                                       boolean isEnabledForCVMRequiredInOnlineRequest, boolean isEnabledForCVMPerformedOnDevice,
                                                       boolean isMChipEnabledForManual, boolean isMChipEnabledForMSD,
                                                       boolean isMChipEnabledForQuickchip, boolean isEnabledForAmexFlow, DeviceResponseHandler callback) {
        configureContactlessTransactionOptions(isContactLessEnabledforManual, isContactLessEnabledforMSD, isDiscoverZIPEnabled,
                isEnabledForCVMRequiredInOnlineRequest, isEnabledForCVMPerformedOnDevice,
                isMChipEnabledForManual, isMChipEnabledForMSD,
                isMChipEnabledForQuickchip, isEnabledForAmexFlow, -1, callback);
    }

    @Override
    public void configureContactlessTransactionOptions(boolean isContactLessEnabledforManual, boolean isContactLessEnabledforMSD, boolean isDiscoverZIPEnabled,
                                                       boolean isEnabledForCVMRequiredInOnlineRequest, boolean isEnabledForCVMPerformedOnDevice,
                                                       boolean isMChipEnabledForManual, boolean isMChipEnabledForMSD,
                                                       boolean isMChipEnabledForQuickchip, boolean isEnabledForAmexFlow, int contactlessFloorLimit, DeviceResponseHandler callback) {
        byte byt1 = 0x00;
        byte byt2 = 0x00;


        // Limits above 65535 cannot fit the four hex digits written below. In that case the caller
        // gets an Error / InvalidParameters response for ConfigureContactlessTransaction and
        // nothing is sent to the reader.
        if (contactlessFloorLimit > 65535) {
            EnumMap<Parameter, Object> enumMap = new EnumMap<Parameter, Object>(Parameter.class);
            enumMap.put(Parameter.Command, Command.ConfigureContactlessTransaction);
            enumMap.put(Parameter.ResponseCode, ResponseCode.Error);
            enumMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);

            postResponseOnUiThread(callback, enumMap);
            return;
        }

        // Each flag sets its own bit. byt1 collects the manual, MSD, Discover ZIP and
        // CVM-required-online bits, and byt2 the on-device CVM, the three M/Chip modes and the
        // Amex flow bit. For example, manual plus MSD gives byt1 0x44.
        if (isContactLessEnabledforManual)
            byt1 |= (byte) 0x40;

        if (isContactLessEnabledforMSD)
            byt1 |= (byte) 0x04;

        if (isDiscoverZIPEnabled)
            byt1 |= (byte) 0x02;

        if (isEnabledForCVMRequiredInOnlineRequest)
            byt1 |= (byte) 0x01;

        if (isEnabledForCVMPerformedOnDevice)
            byt2 |= (byte) 0x80;

        if (isMChipEnabledForManual)
            byt2 |= (byte) 0x10;

        if (isMChipEnabledForMSD)
            byt2 |= (byte) 0x08;

        if (isMChipEnabledForQuickchip)
            byt2 |= (byte) 0x04;

        if (isEnabledForAmexFlow)
            byt2 |= (byte) 0x01;

        String data;

        // Any non-negative limit uses the long form, where the 0004 after FF8124 matches the four
        // payload bytes (two flags, two limit bytes). Any negative limit, not only -1, uses the
        // 0002 form. For byt1 0x44, byt2 0x00 and limit 100 the string is FF81240000044400006400.
        // Masking with 0xFF keeps each flag in 0..255 so it prints as exactly two hex digits.
        if (-1 < contactlessFloorLimit) {
            data = String.format("FF8124000004%02X%02X" + "%04X00",
                    byt1 & 0xFF, byt2 & 0xFF, contactlessFloorLimit & 0xFFFF);
        } else {
            data = String.format("FF8124000002%02X%02X" + "00",
                    byt1 & 0xFF, byt2 & 0xFF);
        }

        ResponseHandlerAdapter cbAdapter = new ResponseHandlerAdapter(callback);
        new CommandExecutor(Command.ConfigureContactlessTransaction, data, mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                cbAdapter);
    }

    @Override
    public void setExpectedContactlessOnlineDOL(List<Parameter> expectedContactlessOnlineDOL) {
        // Only records the list on this object; unlike setContactlessOnlineDOL, no command is sent
        // to the reader.
        this.contactlessOnlineDOL = expectedContactlessOnlineDOL;
    }

    @Override
    public void setExpectedContactlessResponseDOL(List<Parameter> expectedContactlessResponseDOL) {
        // Only records the list on this object; unlike setContactlessResponseDOL, no command is
        // sent to the reader.
        this.contactlessResponseDOL = expectedContactlessResponseDOL;
    }

    @Override
    public void setContactlessOnlineDOL(List<Parameter> ContactlessOnlineDOL, DeviceResponseHandler callback) {
        // The list is stored before the command is built and sent, so it stays stored even if the
        // reader later rejects the command.
        this.contactlessOnlineDOL = ContactlessOnlineDOL;
        ResponseHandlerAdapter responseHandlerAdapter = new ResponseHandlerAdapter(callback);
        String deviceCommand = getConfigureDOLListCommand(Command.ConfigureContactlessOnlineDOLData, ContactlessOnlineDOL);
        new CommandExecutor(Command.ConfigureContactlessOnlineDOLData, deviceCommand, mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                responseHandlerAdapter);
    }

    @Override
    public void setContactlessResponseDOL(List<Parameter> contactlessResponseDOL, DeviceResponseHandler callback) {
        // As with the online DOL, the list is kept locally first and then sent as a
        // ConfigureContactlessResponseDOLData command built from the same list.
        this.contactlessResponseDOL = contactlessResponseDOL;
        ResponseHandlerAdapter responseHandlerAdapter = new ResponseHandlerAdapter(callback);
        String deviceCommand = getConfigureDOLListCommand(Command.ConfigureContactlessResponseDOLData, contactlessResponseDOL);
        new CommandExecutor(Command.ConfigureContactlessResponseDOLData, deviceCommand, mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                responseHandlerAdapter);
    }

    @Override
    public void enableContactless(DeviceResponseHandler callback) {
        ResponseHandlerAdapter cbAdapter = new ResponseHandlerAdapter(callback);
        new CommandExecutor(Command.EnableContactless, getEnableContactlessCommand(true), mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                cbAdapter);
    }

    @Override
    public void disableContactless(DeviceResponseHandler callback) {
        ResponseHandlerAdapter cbAdapter = new ResponseHandlerAdapter(callback);
        // Same path as enableContactless; only the flag passed to getEnableContactlessCommand and
        // the Command tag differ.
        new CommandExecutor(Command.DisableContactless, getEnableContactlessCommand(false), mTimeout).execute(
                shouldSetupConnection(),
                mCommManager,
                getActivatedDeviceIdentifier(),
                connectionHandler,
                cbAdapter);
    }
}
