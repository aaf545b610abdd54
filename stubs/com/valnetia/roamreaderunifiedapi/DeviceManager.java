/*
 * Stand-in for the card reader SDK's device manager interface: connection and device-level
 * commands of a reader. Implemented by RoamReaderUnifiedAPI's connected test reader and by the
 * in-repo reader drivers.
 */
package com.valnetia.roamreaderunifiedapi;

import android.content.Context;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.util.List;

/**
 * Only declares a reader's lifecycle: initialize and release return booleans, search results go to
 * a SearchListener, and getters hand out the configuration, transaction, display and keypad
 * interfaces.
 */
public interface DeviceManager {
    boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler);

    boolean release();

    DeviceType getType();

    void searchDevices(Context context, SearchListener searchListener);

    void cancelSearch();

    List<Device> getAvailableDevices();

    boolean isReady();

    DeviceStatus getStatus();

    void registerDeviceStatusHandler(DeviceStatusHandler deviceStatusHandler);

    ConfigurationManager getConfigurationManager();

    TransactionManager getTransactionManager();

    DisplayControl getDisplayControl();

    KeyPadControl getKeypadControl();

    void updateFirmware(String filePath, DeviceResponseHandler handler);

    void enableFirmwareUpdateMode(DeviceResponseHandler handler);

    void getBatteryStatus(DeviceResponseHandler handler);

    void getDeviceStatistics(DeviceResponseHandler handler);
}
