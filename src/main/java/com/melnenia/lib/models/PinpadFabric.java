/*
 * Maps the statically stored terminal type to the matching pinpad reader, Bluetooth device
 * searcher and REST wrapper; only INGENICO_RP750X and DSPREAD_QPOS are handled.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.reader.BasePinpadReader;
import com.melnenia.lib.reader.QPOSReader;
import com.melnenia.lib.reader.RP750xReader;
import com.melnenia.lib.reader.utils.BluetoothDeviceSearcher;
import com.melnenia.lib.reader.utils.RP750xDeviceSearcher;
import com.melnenia.lib.rest.wrapper.PinpadRestWrapperCallback;
import com.melnenia.lib.rest.wrapper.PinpadRestWrapperIntf;
import com.melnenia.lib.rest.wrapper.QPOSRestWrapper;
import com.melnenia.lib.rest.wrapper.RP750xRestWrapper;

public class PinpadFabric
{

    /**
     * Shared by all three factory methods; until setTerminalType is called, or for any other type,
     * each of them returns null.
     */
    private static TerminalType type;

    public static void setTerminalType(TerminalType type)
    {
        PinpadFabric.type = type;
    }

    public static BasePinpadReader getReader()
    {
        if(type == TerminalType.INGENICO_RP750X)
            return RP750xReader.getInstance();
        else if(type == TerminalType.DSPREAD_QPOS)
            return QPOSReader.getInstance();
        return null;
    }

    public static BluetoothDeviceSearcher getDeviceSearcher()
    {

        if(type == TerminalType.INGENICO_RP750X)
            return RP750xDeviceSearcher.getInstance();
        else if(type == TerminalType.DSPREAD_QPOS) {
            // Before the shared searcher is returned for QPOS, its name prefix is set to mpos on
            // every call.
            BluetoothDeviceSearcher.getInstance().updateNamePrefix("mpos");
            return  BluetoothDeviceSearcher.getInstance();
        }
        return null;
    }

    /**
     * Unlike the reader and searcher, which come from getInstance, a new wrapper is built on every
     * call.
     */
    public static PinpadRestWrapperIntf createRestWrapper(Context context, String login, String password, PinpadRestWrapperCallback callback)
    {
        if(type == TerminalType.INGENICO_RP750X)
            return new RP750xRestWrapper(context, login, password, callback);
        else if(type == TerminalType.DSPREAD_QPOS)
            return new QPOSRestWrapper(context, login, password, callback);
        return null;
    }
}
