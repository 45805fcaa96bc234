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
    @SerializedName("route_strategy")
    private List<RouteRule> routeStrategy;
    @SerializedName("preheat_strategy")
    private List<PreheatDomain> preheatStrategy;
    @SerializedName("retry_info")
    private RetryInfo retryInfo;
    @SerializedName("domain_ban_threshold")
    private int domainBanThreshold;

    /** 源域名路由：命中 abKey 时把 input 域名换成 output 域名（rule 1 为包含匹配，否则全等） */
    public static class RouteRule {
        @SerializedName("input")
        public String input;
        @SerializedName("output")
        public String output;
        @SerializedName("rule")
        public int rule;
        @SerializedName("abKey")
        public String abKey;
    }

    /** 一个域名的预热域名及其权重 */
    public static class PreheatDomain {
        @SerializedName("domain")
        public String domain;
        @SerializedName("preheat_domains")
        public Map<String, Integer> preheatDomains;
    }

    /** 默认重试次数，以及一组域名的专用次数 */
    public static class RetryInfo {
        @SerializedName("retry_threshold")
        public int retryThreshold;
        @SerializedName("specific_retry_info")
        public List<SpecificRetry> specificRetryInfo;
    }

    public static class SpecificRetry {
        @SerializedName("domain_list")
        public List<String> domainList;
        @SerializedName("retry_threshold")
        public int retryThreshold;
    }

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

    public List<RouteRule> getRouteStrategy() {
        return routeStrategy;
    }

    public List<PreheatDomain> getPreheatStrategy() {
        return preheatStrategy;
    }

    public RetryInfo getRetryInfo() {
        return retryInfo;
    }

    public int getDomainBanThreshold() {
        return domainBanThreshold;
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
