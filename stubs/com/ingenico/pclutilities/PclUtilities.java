/*
 * Stand-in for the Ingenico PCL utilities: pairs the app with a companion terminal by writing
 * its Bluetooth address to the pairing list file the PCL service reads.
 */
package com.ingenico.pclutilities;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PclUtilities {
    private final Context context;
    private final String packageName;
    private final String fileName;

    public PclUtilities(Context context, String packageName, String fileName) {
        this.context = context;
        this.packageName = packageName;
        this.fileName = fileName;
    }

    /**
     * Returns false when the address is empty or the file cannot be written.
     */
    public boolean ActivateCompanion(String address) {
        if (address == null || address.isEmpty() || !packageName.equals(context.getPackageName())) {
            return false;
        }
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write((address + "\n").getBytes(StandardCharsets.US_ASCII));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
