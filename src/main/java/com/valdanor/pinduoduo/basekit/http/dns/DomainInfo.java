package com.valdanor.pinduoduo.basekit.http.dns;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A host resolved through HTTP DNS: its addresses, the url with the host replaced by the first
 * address, and whether the addresses come from an expired record.
 */
public class DomainInfo {
    public String host;
    public List<String> ip;
    public String url;
    public boolean expired;
    public Map<String, String> extraMap = new HashMap<>();

    @NonNull
    @Override
    public String toString() {
        return "DomainInfo{host='" + host + "', ip=" + ip + ", url='" + url + "', expired=" + expired + '}';
    }
}
