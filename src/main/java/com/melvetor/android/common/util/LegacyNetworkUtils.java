/*
 * Deprecated pass-through layer: each method hands its arguments unchanged to the matching
 * NetworkUtils2 call and returns that call's result. Connectivity checks and listener bookkeeping
 * therefore happen entirely in NetworkUtils2.
 */
package com.melvetor.android.common.util;

import android.content.Context;

import app.network2.Callback2;
import network.utils.NetworkUtils2;

@Deprecated
public class LegacyNetworkUtils {
    public LegacyNetworkUtils() {
        super();
    }
    
    /**
     * Returns NetworkUtils2's statistics network type code as given.
     */
    public static int getNetworkType() {
        return NetworkUtils2.getStatisticsNetType();
    }
    
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isConnected(context);
    }
    
    public static boolean isWifiConnected(Context context) {
        return NetworkUtils2.isWifi(context);
    }
    
    public static void addListener(Callback2 callback) {
        NetworkUtils2.addListener(callback);
    }
    
    public static void removeListener(Callback2 callback) {
        NetworkUtils2.removeListener(callback);
    }
}
