package com.valdanor.basiccomponent.cdn.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一 CDN 厂商的一组域名，都归到主域名 domain 之下。
 */
public class CdnFirm {
    @SerializedName("domain")
    private String domain;
    @SerializedName("cdn_firm_domain_list")
    private List<String> cdnFirmDomainList;

    public String getDomain() {
        return domain;
    }

    @NonNull
    public List<String> getCdnFirmDomainList() {
        if (cdnFirmDomainList == null) {
            cdnFirmDomainList = new ArrayList<>();
        }
        return cdnFirmDomainList;
    }
}
