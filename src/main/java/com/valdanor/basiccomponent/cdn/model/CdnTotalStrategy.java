package com.valdanor.basiccomponent.cdn.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CDN 的整体策略：厂商域名分组、备用域名、降级 IP、探测地址与缓存键。
 */
public class CdnTotalStrategy {
    @SerializedName("cdn_firm_strategy")
    private List<CdnFirm> cdnFirmStrategy;
    @SerializedName("backup_domain_strategy")
    private List<BackupDomain> backupDomainStrategy;
    @SerializedName("ip_strategy")
    private List<IpDowngradeAddress> ipStrategy;
    @SerializedName("domain_detect_info")
    private List<CdnDetectUrl> cdnDetectStrategy;
    @SerializedName("domain_cdn_cache_key")
    private Map<String, String> domainCdnCacheKeyMap;

    /** 一个域名的备用域名及其权重 */
    public static class BackupDomain {
        @SerializedName("domain")
        public String domain;
        @SerializedName("backup_domains")
        public Map<String, Integer> backupDomains;
    }

    public List<CdnFirm> getCdnFirmStrategy() {
        return cdnFirmStrategy;
    }

    public List<BackupDomain> getBackupDomainStrategy() {
        return backupDomainStrategy;
    }

    public List<IpDowngradeAddress> getIpStrategy() {
        return ipStrategy;
    }

    public List<CdnDetectUrl> getCdnDetectStrategy() {
        return cdnDetectStrategy;
    }

    public Map<String, String> getDomainCdnCacheKeyMap() {
        return domainCdnCacheKeyMap;
    }

    /**
     * 去掉空的厂商项。
     */
    public void transformCdnFirmStrategy() {
        if (cdnFirmStrategy == null) {
            cdnFirmStrategy = new ArrayList<>();
            return;
        }
        List<CdnFirm> firms = new ArrayList<>();
        for (CdnFirm firm : cdnFirmStrategy) {
            if (firm != null) {
                firms.add(firm);
            }
        }
        cdnFirmStrategy = firms;
    }

    /**
     * 去掉空的备用域名项，没有备用域名的项给出空表。
     */
    public void transformBackupStrategy() {
        if (backupDomainStrategy == null) {
            backupDomainStrategy = new ArrayList<>();
            return;
        }
        List<BackupDomain> domains = new ArrayList<>();
        for (BackupDomain domain : backupDomainStrategy) {
            if (domain == null || domain.domain == null) {
                continue;
            }
            if (domain.backupDomains == null) {
                domain.backupDomains = new HashMap<>();
            }
            domains.add(domain);
        }
        backupDomainStrategy = domains;
    }
}
