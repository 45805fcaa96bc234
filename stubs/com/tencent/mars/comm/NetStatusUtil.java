/*
 * Stand-in for the mars comm library's NetStatusUtil (com.tencent.mars.comm), which no registry
 * serves: the current network type read from ConnectivityManager.
 */
package com.tencent.mars.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusUtil {
    public static final int NON_NETWORK = -1;
    public static final int WIFI = 0;
    public static final int MOBILE = 1;
    public static final int OTHER = 2;

    public static int getNetType(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NON_NETWORK;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return MOBILE;
        }
        return OTHER;
    }
}
