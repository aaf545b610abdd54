/*
 * Persists a set of serial numbers in the default SharedPreferences as a stored count plus one
 * string per index. get reads the indexes below the count into a set, put rewrites the count and
 * the entries, and clearDevice rebuilds the list through both; checkForceClear zeroes the count
 * once.
 */
package com.melnenia.lib.reader.utils.rp750x;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ConfiguredDevices {
    private static final String PREF_KEY_CONFIGURED_DEVICE_SIZE = "PREF_KEY_CONFIGURED_DEVICE_SIZE";
    private static final String PREF_KEY_SERIAL_NUMBER = "PREF_KEY_SERIAL_NUMBER_";
    private static final String PREF_KEY_LAST_FORCE_CLEAR_VERSION = "7.11";

    public static Set<String> get(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> set = new HashSet<>();

        // Only indexes below the stored count are read, so leftovers from a longer earlier list
        // are ignored; with no count stored the result is an empty set.
        int size = pref.getInt(PREF_KEY_CONFIGURED_DEVICE_SIZE, 0);
        for (int i = 0; i < size; i++) {
            String sn = pref.getString(PREF_KEY_SERIAL_NUMBER + i, null);
            // Null or empty values are skipped, and duplicates collapse into one element.
            if (!TextUtils.isEmpty(sn)) {
                set.add(sn);
            }
        }

        return set;
    }

    public static boolean put(Context context, Set<String> set) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // Entries follow the set's iteration order; a three-element set writes count 3 and keys
        // suffixed 0, 1 and 2.
        edit.putInt(PREF_KEY_CONFIGURED_DEVICE_SIZE, set.size());

        int index = 0;
        for (String sn : set) {
            edit.remove(PREF_KEY_SERIAL_NUMBER + (index));
            edit.putString(PREF_KEY_SERIAL_NUMBER + (index++), sn);
        }

        return edit.commit();
    }

    public static void clearDevice(Context context, String serialNumber) {
        Set<String> set = get(context);
        Set<String> newSet = new HashSet<>();

        for (String str : set) {
            // Case is ignored, so "ab12" also drops a stored "AB12".
            if (str.equalsIgnoreCase(serialNumber)) continue;
            newSet.add(str);
        }

        put(context, newSet);
    }

    // Resets the configured device list once; the version key marks that the reset was done.
    public static void checkForceClear(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isForceCleared = pref.getBoolean(PREF_KEY_LAST_FORCE_CLEAR_VERSION, false);
        if (!isForceCleared) {
            SharedPreferences.Editor editor = pref.edit();
            // Indexed entries stay stored but become unreachable through get.
            editor.putInt(PREF_KEY_CONFIGURED_DEVICE_SIZE, 0);
            editor.putBoolean(PREF_KEY_LAST_FORCE_CLEAR_VERSION, true);
            editor.commit();
        }
    }

}
