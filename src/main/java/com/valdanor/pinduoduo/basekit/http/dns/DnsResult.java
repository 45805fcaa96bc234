package com.valdanor.pinduoduo.basekit.http.dns;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * What a {@link DnsDelegate} resolved for a host: the addresses and where they came from.
 */
public class DnsResult {
    @Nullable
    public List<String> ips;

    @Nullable
    public String source;
}
