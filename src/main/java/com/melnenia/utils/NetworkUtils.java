package com.melnenia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.melnenia.lib.utils.NetUtils;

import java.util.HashMap;

/**
 * Connectivity check and request signing for the Retrofit calls that build their parameters by
 * hand.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected and, on Android 6 and later, offers internet
     * access. A device without a ConnectivityManager counts as offline.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) return false;
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Signature of the parameters put so far, the same one the library's requests carry. Call it
     * after every other parameter is in the map.
     */
    public static String getSig(HashMap<String, Object> params) {
        return NetUtils.getSigg(params);
    }
}
