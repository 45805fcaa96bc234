/*
 * Holds Wi-Fi state for callers to set and read: the enabled flag, signal level, link speed, SSID
 * and the last WifiInfo. Every value is a static field, so all instance methods read and write one
 * shared copy. No system Wi-Fi call is made: getWifiInfo ignores its context and returns whatever
 * was last set, which is null at first.
 */
package app.info;

import android.content.Context;
import android.net.wifi.WifiInfo;

/**
 * wifi info.
 */

public class WifiInfoHolder {

    /**
     * Values before any setter runs: enabled is true, the SSID is "", and signal level and link
     * speed are 0.
     */
    public static boolean wifiEnabled = true;
    public static int signalLevel;
    public static int linkSpeed;
    public static String ssid = "";
    public static WifiInfo wifiInfo;
    public static WifiInfoHolder instance;

    /**
     * Creates the holder on the first call, checking again under the class lock; later calls
     * return that same object.
     */
    public static WifiInfoHolder getInstance() {
        if (instance == null) {
            synchronized (WifiInfoHolder.class) {
                if (instance == null) {
                    instance = new WifiInfoHolder();
                }
            }
        }
        return instance;
    }


    public WifiInfo getWifiInfo(Context context) {
        return wifiInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(int linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
