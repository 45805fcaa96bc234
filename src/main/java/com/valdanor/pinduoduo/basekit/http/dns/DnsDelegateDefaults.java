package com.valdanor.pinduoduo.basekit.http.dns;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared behaviour of {@link DnsDelegate} implementations that have nothing of their own for a
 * call.
 */
public final class DnsDelegateDefaults {
    private DnsDelegateDefaults() {
    }

    /**
     * Resolves through the delegate's own resolve and turns its IPs into addresses; null when it
     * gives none.
     */
    @Nullable
    public static List<InetAddress> resolveAddresses(@NonNull DnsDelegate delegate, @Nullable String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        DnsResult result = delegate.resolve(host, null, null, null, null, true);
        if (result == null || result.ips == null || result.ips.isEmpty()) {
            return null;
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : result.ips) {
            try {
                addresses.add(InetAddress.getByName(ip));
            } catch (Exception ignore) {
                // not an IP literal
            }
        }
        return addresses.isEmpty() ? null : addresses;
    }

    /**
     * Drops the addresses that the delegate reports as bad for host.
     */
    @Nullable
    public static List<InetAddress> filterAddresses(@NonNull DnsDelegate delegate, @NonNull String host,
                                                    @Nullable List<InetAddress> ipList) {
        if (ipList == null) {
            return null;
        }
        List<InetAddress> result = new ArrayList<>();
        for (InetAddress address : ipList) {
            if (address != null && !delegate.checkHostIp(host, address.getHostAddress())) {
                result.add(address);
            }
        }
        return result;
    }

    public static boolean isHostValid(@NonNull DnsDelegate delegate, @Nullable String host) {
        return !TextUtils.isEmpty(host);
    }
}
