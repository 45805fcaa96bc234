package com.valdanor.basiccomponent.titan;

/**
 * 长连接状态与本地 socket 地址的变化。
 */
public interface ConnectionStatusChangeListener {
    void onConnectionChanged(int status);

    void onLocalSocketChanged(String localIp, int localPort);
}
