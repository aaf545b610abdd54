/*
 * Holds a connection type code, a string map of connection parameters and an optional callback of
 * any type, and builds a ConnectionInfoForPrinting from the current company, user and device build
 * data. The key constants name entries that callers look up in the params map.
 */
package com.melnenia.controller.printer.params;

import android.content.Context;
import android.os.Build;

import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;

import java.util.Map;

public class ConnectionParams {
    public static final String VID        = "vid";
    public static final String PID        = "pid";
    public static final String ADDRESS    = "address";
    public static final String NAME       = "name";

    private int connectionType;
    private Map<String, String> params;
    private Object callback;

    public Map<String, String> getParams() {
        return params;
    }
    public int getConnectionType() {
        return connectionType;
    }
    public Object getCallback() {
        return callback;
    }

    public ConnectionParams(int connectionType, Map<String, String> params, Object callback) {
        // Delegating first sets type and params, so the two-argument form leaves callback null.
        this(connectionType, params);
        this.callback = callback;
    }

    public ConnectionParams(int connectionType, Map<String, String> params) {
        this.connectionType = connectionType;
        this.params = params;
    }

    /**
     * Company and user are read from Global on every call, and the device fields come from
     * android.os.Build; if getUserN returns null, the getLogin call throws NullPointerException.
     */
    public ConnectionInfoForPrinting getInfoForPrinting(Context ctx) {
        ConnectionInfoForPrinting ret = new ConnectionInfoForPrinting();
        ret.setCompanyName(Global.getCompanyName(ctx));
        User user = Global.getUserN(ctx);
        ret.setLogin(user.getLogin());
        ret.setUserName(user.getName());
        ret.setDeviceAndroidVersion(Build.VERSION.RELEASE);
        ret.setDeviceModel(Build.MODEL);
        ret.setDeviceManufacturer(Build.MANUFACTURER);
        return ret;
    }
}
