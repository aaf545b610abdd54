/*
 * Supplies a device identifier that stays the same across calls. get() first creates an id when
 * the private preferences file holds none, then reads it back. On API levels below 29 with
 * phone-state permission, the id is a hash of hardware and system identifiers. In all other cases,
 * or if that attempt throws, it is a random UUID. The value is written once and then reused.
 */
package com.melnenia.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceId {

    private SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                "prefs_device_stub", Context.MODE_PRIVATE);
    }

    public String get(Context context) {
        generateDeviceIdIfNeed(context);
        return getDeviceIdFromSharedPreferences(context);
    }

    /**
     * An empty stored string counts as missing, so an empty hash result would be replaced on the
     * next call.
     */
    public void generateDeviceIdIfNeed(Context context) {
        if (!isDeviceIdGenerated(context)) {
            setDeviceIdToSharedPreferences(generateDeviceId(context), context);
        }
    }

    private boolean isDeviceIdGenerated(Context context) {
        String id = getDeviceIdFromSharedPreferences(context);
        return !TextUtils.isEmpty(id);
    }

    private String getDeviceIdFromSharedPreferences(Context context) {
        return getPreferences(context).getString("content", null);
    }

    private void setDeviceIdToSharedPreferences(String value, Context context) {
        // commit() writes synchronously before returning, so the read that follows in get() sees
        // the new id.
        getPreferences(context).edit().putString("content", value).commit();
    }

    private boolean allowReadPhoneState(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private String generateDeviceId(Context context) {
        // From API 29 the device identifiers read below are restricted, so the hashed variant is
        // tried only on older versions that hold the permission.
        if (Build.VERSION.SDK_INT < 29 && allowReadPhoneState(context)) {
            try {
                return generateDeviceIdFromDeviceInfo_forAndroidApiLessThan_29(context);
            } catch (Throwable e) {
                // fall back to a random id
            }
        }

        return UUID.randomUUID().toString();
    }

    @SuppressWarnings("deprecation")
    private String generateDeviceIdFromDeviceInfo_forAndroidApiLessThan_29(Context context) {
        // A missing MAC, Android ID or device id becomes an empty string instead of the text
        // "null" in the hashed input.
        String macAddress = "";

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            macAddress = wifiInfo.getMacAddress();
        }

        String androidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidID == null) {
            androidID = "";
        }

        String imeiOrDeviceId = "";

        Object telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager instanceof TelephonyManager) {
            String deviceId = ((TelephonyManager) telephonyManager).getDeviceId();
            if (deviceId != null) {
                imeiOrDeviceId = deviceId;
            }
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String serial = Build.SERIAL;

        // Parts are joined without separators and hashed to 32 hex characters, so the same device
        // data always gives the same id.
        return md5(macAddress + androidID + imeiOrDeviceId + manufacturer + model + serial);
    }

    /**
     * Uses the same hex encoding as ConvertUtils.md5, but catches only NoSuchAlgorithmException,
     * and returns "" in that case.
     */
    private String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                String h = Integer.toHexString(0xFF & b);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
