/*
 * Keeps a process-wide failure count per domain, changed only for addresses that IpAddressUtils
 * does not treat as IPv4. incrementCounter starts a domain at 1 and increments it after that,
 * resetCounter sets it to 0, and getCounter returns 0 for unknown or null domains.
 */
package app.cdn.monitor;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import iputil.IpAddressUtils;

public class HostFailureCounter {

    public static final ConcurrentHashMap<String, AtomicInteger> counters = new ConcurrentHashMap<>();

    public static void incrementCounter(@Nullable String domain, @Nullable String ip) {
        if (domain == null || ip == null) {
            return;
        }
        if (IpAddressUtils.isIpv4(ip)) {
            return;
        }

        AtomicInteger val = counters.get(domain);
        if (val == null) {
            // putIfAbsent returns null when this thread stored the new counter, which already
            // counts this failure. Otherwise it returns the counter another thread stored first,
            // and that counter is incremented so the failure is still counted.
            val = counters.putIfAbsent(domain, new AtomicInteger(1));
            if (val == null) {
                return;
            }
        }
        val.incrementAndGet();
    }

    public static long getCounter(@Nullable String domain) {
        if (domain == null) {
            return 0;
        }
        AtomicInteger val = counters.get(domain);
        if (val != null) {
            return val.get();
        }
        return 0;
    }


    public static void resetCounter(@Nullable String domain, @Nullable String ip) {
        if (domain == null || ip == null) {
            return;
        }
        if (IpAddressUtils.isIpv4(ip)) {
            return;
        }

        AtomicInteger val = counters.get(domain);
        if (val == null) {
            counters.put(domain, new AtomicInteger(0));
            return;
        }
        val.set(0);
    }
}
