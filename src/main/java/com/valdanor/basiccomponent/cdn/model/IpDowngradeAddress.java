package com.valdanor.basiccomponent.cdn.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 域名（match_type 为 1 时是正则）在降级时可直连的 IP。
 */
public class IpDowngradeAddress {
    @SerializedName("domain")
    private String domain;
    @SerializedName("match_type")
    private int matchType;
    @SerializedName("ip_list")
    private List<String> ipList;

    public String getDomain() {
        return domain;
    }

    public int getMatchType() {
        return matchType;
    }

    public List<String> getIpList() {
        return ipList;
    }
}
