package com.valdanor.basiccomponent.titan.internal;

import androidx.annotation.NonNull;

/**
 * What this process last heard about the long link: its status and socket addresses.
 */
public final class TitanClientCacheInfo {
    private static final TitanClientCacheInfo INSTANCE = new TitanClientCacheInfo();

    private volatile int connectStatus = -1;
    private volatile String longlinkLocalIp = "";
    private volatile String longlinkLocalPort = "-1";
    private volatile String longLinkRemoteIp = "";
    private volatile String longLinkRemotePort = "";

    private TitanClientCacheInfo() {
    }

    @NonNull
    public static TitanClientCacheInfo getInstance() {
        return INSTANCE;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getlonglinkLocalIp() {
        return longlinkLocalIp;
    }

    public void setlonglinkLocalIp(String ip) {
        this.longlinkLocalIp = ip;
    }

    public String getlonglinkLocalPort() {
        return longlinkLocalPort;
    }

    public void setlonglinkLocalPort(String port) {
        this.longlinkLocalPort = port;
    }

    public String getLongLinkRemoteIp() {
        return longLinkRemoteIp;
    }

    public void setLongLinkRemoteIp(String ip) {
        this.longLinkRemoteIp = ip;
    }

    public String getLongLinkRemotePort() {
        return longLinkRemotePort;
    }

    public void setLongLinkRemotePort(String port) {
        this.longLinkRemotePort = port;
    }
}
