/*
 * Stand-in for the Bluetooth receipt printer SDK: a printer that opens for any valid address and
 * accepts data. Text is decoded with Language and each printed line (ended by a paper feed) is
 * kept in PRINTED_LINES; ESC/GS command bytes are taken as commands, not text.
 */
package PRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PRTAndroidPrint {

    /** Every line printed by any printer, oldest first. */
    public static final List<String> PRINTED_LINES = Collections.synchronizedList(new ArrayList<String>());

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /** Charset of the text sent with WriteData. */
    public String Language = "cp1251";

    private final String portType;
    private String address;
    private boolean open;
    private final StringBuilder line = new StringBuilder();
    private final boolean[] format = new boolean[5];

    public PRTAndroidPrint(Context context, String portType, String address) {
        this.portType = portType;
        this.address = address;
    }

    public boolean InitPort() {
        open = false;
        line.setLength(0);
        return true;
    }

    public boolean OpenPort(String address) {
        if (!"Bluetooth".equalsIgnoreCase(portType) || address == null
                || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase(Locale.US))) {
            return false;
        }
        this.address = address;
        open = true;
        return true;
    }

    public boolean IsOpen() {
        return open;
    }

    public boolean ClosePort() {
        open = false;
        return true;
    }

    public void PRTCloseConnect() {
        open = false;
        address = null;
    }

    /**
     * Returns the count of bytes taken, or -1 when the port is closed or the text cannot be
     * decoded.
     */
    public int WriteData(byte[] data, int length) {
        if (!open) {
            return -1;
        }
        if (length > 0 && (data[0] == ESC || data[0] == GS)) {
            return length;
        }
        try {
            line.append(new String(data, 0, length, Language));
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
        return length;
    }

    public boolean PRTFormatString(boolean f1, boolean f2, boolean f3, boolean f4, boolean f5) {
        format[0] = f1;
        format[1] = f2;
        format[2] = f3;
        format[3] = f4;
        format[4] = f5;
        return open;
    }

    /**
     * Feeds the paper, which ends the line written so far.
     */
    public boolean PRTFeedLines(int dots) {
        if (!open) {
            return false;
        }
        if (line.length() > 0) {
            PRINTED_LINES.add(line.toString());
            line.setLength(0);
        }
        return true;
    }

    public boolean PRTReset() {
        for (int i = 0; i < format.length; i++) {
            format[i] = false;
        }
        return open;
    }
}
