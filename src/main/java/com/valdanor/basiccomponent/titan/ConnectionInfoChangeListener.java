package com.valdanor.basiccomponent.titan;

/**
 * A connection listener that also wants the local and remote socket addresses of the long link.
 */
public interface ConnectionInfoChangeListener extends ConnectionStatusChangeListener {
    void onInfoChanged(String localIp, int localPort, String remoteIp, String remotePort);
}
