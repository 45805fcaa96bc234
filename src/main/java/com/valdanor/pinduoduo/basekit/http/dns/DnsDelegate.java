/*
 * Contract for a pluggable DNS resolver. resolve produces a DnsResult for a host; filterAddresses,
 * checkHostIp and isHostValid screen results; onRouteFailed feeds connection failures back.
 * Default methods let an implementation leave the Gslb calls, cached lookups and result hooks
 * unimplemented.
 */
package com.valdanor.pinduoduo.basekit.http.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.util.List;

public interface DnsDelegate {

    String getSource();

    boolean isEnabled();

    @Nullable
    DnsResult resolve(
            @NonNull String host,
            @Nullable String bizScene,
            @Nullable String sceneExtension,
            @Nullable String dimension,
            @Nullable List<String> reduceIps,
            boolean sync
    );

    long getLastRequestTime();

    int getRetryCount();

    void onRouteFailed(
            @NonNull String host,
            boolean isIpv4Fail
    );

    /**
     * 根据域名返回 ip list
     * @param host 域名
     * @return IP
     */
    @Deprecated
    @Nullable
    List<InetAddress> resolveAddresses(@Nullable String host);

    boolean isForeground();

    @Nullable
    List<InetAddress> filterAddresses(
            @NonNull String host,
            @Nullable List<InetAddress> ipList);

    boolean checkHostIp(
            @NonNull String host,
            @Nullable String ip);

    boolean isHostValid(@NonNull String host);

    boolean isReady();

    /**
     * 1: IPv4 only, 2: IPv6 only, 3: both.
     */
    default int getIpStackType() {
        return 1;
    }

    /**
     * Pairs with requestGslb below, and both defaults do nothing: this one returns false and that
     * one has an empty body.
     */
    default boolean isGslbEnabled(@NonNull String host, @Nullable String path) {
        return false;
    }

    default void requestGslb(@NonNull String host, @Nullable String proxyTid, @Nullable String bizCode,
                             @Nullable String bizUnit, @Nullable List<String> gatewayIds, boolean ipv6First) {
    }

    default boolean preferConfigIpToDnsIp(@NonNull String host) {
        return false;
    }

    /**
     * Null by default, meaning no cached addresses are offered for any host.
     */
    @Nullable
    default List<InetAddress> getCachedAddresses(@NonNull String host) {
        return null;
    }

    /**
     * By default the lookup result is passed through unchanged, including null.
     */
    @Nullable
    default List<InetAddress> hookLookupResult(@NonNull String host, @Nullable List<InetAddress> ips) {
        return ips;
    }
}
