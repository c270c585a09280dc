package com.solnonia.vtlib.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Connectivity checks. Either manager may be null when the service is missing; then no network
 * is reported.
 */
public class NetworkUtils {
    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;

    public NetworkUtils(ConnectivityManager connectivityManager, WifiManager wifiManager) {
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
    }

    public boolean isNetworkAvailable() {
        if (connectivityManager == null) return false;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
