/*
 * Runs DNS results through every registered DnsFilter in registration order, with each filter
 * receiving the previous filter's output.
 */
package com.valdanor.pinduoduo.basekit.http.dns;

import com.valdanor.core.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DnsFilter 实现管理类
 * 用于过滤 DNS 解析结果
 */
public class DnsFilterManager {

    /**
     * Copy-on-write, so filters can be added from any thread while a filtering pass iterates over
     * the snapshot taken when it started.
     */
    public static CopyOnWriteArrayList<DnsFilter> dnsFilters = new CopyOnWriteArrayList<>();

    /**
     * With no filters, this logs a warning and returns the same ips object it was given. Otherwise
     * it returns whatever the last filter returned, which need not be the list passed in.
     */
    public static List<String> filterDnsResult(
            HttpDns.HostIPMapType type,
            String host,
            List<String> ips) {
        if (dnsFilters.isEmpty()) {
            Logger.w("DnsFilterManager", "filterDnsResult but dnsFilters is empty");
            return ips;
        }
        for (DnsFilter filter : dnsFilters) {
            ips = filter.filter(type, host, ips);
        }
        return ips;
    }
}
