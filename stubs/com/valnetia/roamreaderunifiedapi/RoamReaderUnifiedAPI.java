/*
 * Stand-in for the card reader SDK's entry point: hands out one device manager per reader model.
 * Every model is served by TestCardReader, a reader that is connected and reads one test card.
 */
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

import java.util.EnumMap;
import java.util.Map;

public class RoamReaderUnifiedAPI {

    private static final Map<DeviceType, DeviceManager> managers = new EnumMap<DeviceType, DeviceManager>(DeviceType.class);

    /**
     * The same manager is returned for a model on every call, so the reader keeps its
     * configuration (AIDs, keys, DOLs, session key) across initialize and release, as a device does.
     */
    public static synchronized DeviceManager getDeviceManager(DeviceType type) {
        DeviceManager manager = managers.get(type);
        if (manager == null) {
            manager = new TestCardReader(type);
            managers.put(type, manager);
        }
        return manager;
    }
}
