/*
 * Stores one string value per serial number in the default SharedPreferences, under a key made of
 * a fixed prefix plus the serial number; get and put share that key scheme.
 */
package com.melnenia.lib.reader.utils.rp750x;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class KCVDevices {
    private static final String PREF_KEY_SERIAL_NUMBER = "PREF_KEY_RP750KCVSN_";

    public static String get(Context context, String sn) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String kcv = pref.getString(PREF_KEY_SERIAL_NUMBER + sn, null);

        // Returns null when nothing was stored for this serial number.
        return kcv;
    }

    public static boolean put(Context context, String sn, String kcv) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

        String key = PREF_KEY_SERIAL_NUMBER + sn;
        edit.remove(key);
        edit.putString(key, kcv);

        return edit.commit();
    }

}
