package com.valdanor.pinduoduo.basekit.http.dns;

import java.util.List;

/**
 * One step of {@link DnsFilterManager#filterDnsResult}: returns the addresses of host that may be
 * used, possibly none.
 */
public interface DnsFilter {
    List<String> filter(HttpDns.HostIPMapType type, String host, List<String> ips);
}
