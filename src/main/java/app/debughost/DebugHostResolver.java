/*
 * Answers host lookups from an in-memory map of host-to-IP overrides, where an "all" entry covers
 * any host, and logs each override it uses. The static enabled flag gates every lookup and is
 * shared across instances, while the map belongs to whichever instance is called.
 */
package app.debughost;

import android.text.TextUtils;

import com.valdanor.core.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import iputil.IpAddressUtils;

/**
 * Resolves hosts to debug-overridden IPs; returns null when disabled or no override is set.
 */
public class DebugHostResolver {
    /**
     * Keys are host names or "all"; it is a concurrent map, so entries can change during lookups.
     */
    public ConcurrentHashMap<String, String> hostIpMap;
    public static boolean enabled;
    public static String logTag = "DebugChangeHostIp.";
    public static DebugHostResolver instance;

    public DebugHostResolver() {
        hostIpMap = new ConcurrentHashMap<>();
    }

    public static DebugHostResolver getInstance() {
        if (instance == null) {
            synchronized (DebugHostResolver.class) {
                if (instance == null) {
                    instance = new DebugHostResolver();
                }
            }
        }
        return instance;
    }

    public List<InetAddress> resolve(String hostname) throws UnknownHostException {
        if (!enabled || TextUtils.isEmpty(hostname)) {
            return null;
        }

        List<InetAddress> list = null;
        long currentTime = System.currentTimeMillis();

        String ip = null;

        // "all" overrides every host; a host-specific entry takes precedence
        if (hostIpMap.containsKey("all")) {
            ip = hostIpMap.get("all");
        }

        if (hostIpMap.containsKey(hostname)) {
            ip = hostIpMap.get(hostname);
        }

        // Example: with both "all" and "a.com" set, a lookup of a.com uses only its own value, and
        // if that value fails isValidIp the result is null, with no fallback to "all".
        if (!TextUtils.isEmpty(ip) && IpAddressUtils.isValidIp(ip)) {
            list = new ArrayList<>();
            // For a literal IP, getByName does no DNS query.
            list.add(InetAddress.getByName(ip));
            Logger.i(logTag, "changeIp:host:" + hostname + "\tip:" + ip);
            Logger.i(logTag, "timeout:" + (System.currentTimeMillis() - currentTime));
        }

        return list;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
