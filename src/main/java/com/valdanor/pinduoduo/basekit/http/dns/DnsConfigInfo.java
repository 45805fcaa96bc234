package com.valdanor.pinduoduo.basekit.http.dns;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP DNS settings from the remote config: which hosts may be resolved, which are resolved
 * ahead or kept, the request urls of the DNS service, the TTL cap and the key of its encryption.
 */
public class DnsConfigInfo {
    @SerializedName("dns_ttl_max")
    public int dns_ttl_max = 600;

    /**
     * Least lifetime, in seconds, of a resolved address while the app is in the background, on
     * mobile data and otherwise.
     */
    @SerializedName("dns_bg_ttl_min_mobile")
    public int dns_bg_ttl_min_mobile = 300;

    @SerializedName("dns_bg_ttl_min")
    public int dns_bg_ttl_min = 300;

    /**
     * How long, in milliseconds, a persisted resolution may be reused after a restart.
     */
    @SerializedName("max_persistent_time")
    public long maxPersistentTime = 24 * 60 * 60 * 1000L;

    @SerializedName("encry_key")
    public String encryKey;

    @SerializedName("host_list")
    public List<String> hostList = new ArrayList<>();

    @SerializedName("preload_host_list")
    public List<String> preloadHostList = new ArrayList<>();

    @SerializedName("persistent_host_list")
    public List<String> persistentHostList = new ArrayList<>();

    @SerializedName("httpdns_request_urls")
    public List<String> httpdnsRequestUrls = new ArrayList<>();

    private transient List<String> bannedRequestUrls;

    /**
     * A host is valid when it is not empty and, if host_list is given, listed there.
     */
    public boolean isValidHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return hostList == null || hostList.isEmpty() || hostList.contains(host);
    }

    /**
     * The request urls not banned yet, in config order.
     */
    public synchronized List<String> getHttpdnsRequestUrls() {
        List<String> urls = new ArrayList<>();
        if (httpdnsRequestUrls == null) {
            return urls;
        }
        for (String url : httpdnsRequestUrls) {
            if (bannedRequestUrls == null || !bannedRequestUrls.contains(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Stops using a request url that failed, for the life of this config.
     */
    public synchronized void banRequestUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (bannedRequestUrls == null) {
            bannedRequestUrls = new CopyOnWriteArrayList<>();
        }
        if (!bannedRequestUrls.contains(url)) {
            bannedRequestUrls.add(url);
        }
    }
}
