/*
 * Answers questions about the active network from ConnectivityManager, asked again on each call. A
 * static snapshot, when one is set, is shared by all the getters and answers in place of the live
 * state.
 */
package com.galreria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galreria.framework.AppProvider;

/**
 * The active network's state. While a snapshot is set, its values are answered instead.
 */
public class NetworkInfoHelper {

    /**
     * Read on every call, so a change to this object's public fields after setSnapshot changes
     * later answers too.
     */
    private static NetworkSnapshot snapshot;

    /** A copy of the network state at one moment. */
    public static class NetworkSnapshot {
        public boolean connected;
        public boolean networkAvailable;
        public int networkType;
        public int networkSubtype;
        public String networkTypeName;
        public boolean wifiNetwork;
    }

    /** null goes back to the live state. */
    public static void setSnapshot(NetworkSnapshot s) {
        snapshot = s;
    }

    /**
     * Can be null when no network is active, so each getter turns null into false, -1 or null.
     */
    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppProvider.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        // Each getter checks the snapshot first, so while one is set no getter calls the system
        // service.
        if (snapshot != null) {
            return snapshot.connected;
        }
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        if (snapshot != null) {
            return snapshot.networkAvailable;
        }
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isAvailable();
    }

    /** ConnectivityManager's TYPE_*, -1 without a network. */
    public static int getNetworkType() {
        if (snapshot != null) {
            return snapshot.networkType;
        }
        NetworkInfo info = getActiveNetwork();
        return info == null ? -1 : info.getType();
    }

    /** -1 without a network. */
    public static int getNetworkSubtype() {
        if (snapshot != null) {
            return snapshot.networkSubtype;
        }
        NetworkInfo info = getActiveNetwork();
        return info == null ? -1 : info.getSubtype();
    }

    /** For example "WIFI" or "MOBILE", null without a network. */
    public static String getNetworkTypeName() {
        if (snapshot != null) {
            return snapshot.networkTypeName;
        }
        NetworkInfo info = getActiveNetwork();
        return info == null ? null : info.getTypeName();
    }

    public static boolean isWifiNetwork() {
        if (snapshot != null) {
            return snapshot.wifiNetwork;
        }
        NetworkInfo info = getActiveNetwork();
        // Only the type is compared, so a Wi-Fi network that is not connected still counts as true
        // here.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
