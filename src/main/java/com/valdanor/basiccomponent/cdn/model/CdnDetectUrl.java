package com.valdanor.basiccomponent.cdn.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一个域名（match_type 为 1 时是正则）的网络探测地址。
 */
public class CdnDetectUrl {
    @SerializedName("domain")
    private String domain;
    /** 0 完全相同，1 正则匹配 */
    @SerializedName("match_type")
    private int matchType;
    /** 1 https，其它 http */
    @SerializedName("detect_scheme")
    private int detectScheme;
    @SerializedName("detect_path")
    private String detectPath;

    public String getDomain() {
        return domain;
    }

    public int getMatchType() {
        return matchType;
    }

    public int getDetectScheme() {
        return detectScheme;
    }

    public String getDetectPath() {
        return detectPath;
    }
}
