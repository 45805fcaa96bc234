/*
 * Stand-in for the mars comm library's PlatformComm (com.tencent.mars.comm), which no registry
 * serves: only the WiFi description that the long-link code fills and hands on.
 */
package com.tencent.mars.comm;

public class PlatformComm {

    public static class WifiInfo {
        public String ssid;
        public String bssid;
        public int rssi;
        public int networkId;
    }
}
