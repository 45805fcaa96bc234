/*
 * Checks DNS results against a configured list of addresses and reports matches. getAliyunIps
 * parses the list once from the "Network.aliyun_ips" configuration key, falling back to a built-in
 * JSON array, and caches it in a static field. containsInvalidIp and reportInvalidHttpDnsResult
 * both read that cache and match through containsAnyIp, a plain substring test. Matches are sent
 * as tracker events with the host, the matched address and the raw response.
 */
package com.valdanor.pinduoduo.basekit.http.dns;

import tracker.ITracker;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.AppContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunIpChecker {

    /**
     * 需要检测的ipList
     */
    public static ArrayList<String> aliyunIps;

    /**
     * Synchronized so that concurrent first callers parse the configuration only once. If parsing
     * throws, the field stays null and null is returned, so the next call reads and parses the
     * configuration again.
     */
    public static synchronized List<String> getAliyunIps() {
        if (aliyunIps == null) {
            String configValue = Configuration.getInstance().getConfiguration(
                    "Network.aliyun_ips",
                    "[\n" +
                            "    \"203.0.113.1\",\n" +
                            "    \"203.0.113.2\",\n" +
                            "    \"203.0.113.3\"\n" +
                            "]");
            try {
                aliyunIps = new Gson().fromJson(configValue, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception exception) {
                Logger.i("HttpDNSMonitor", "exception happened when parsing aliyunIpList:" + exception.getMessage());
                ITracker.PMMReport().context(AppContext.getContext())
                        .module(30021)
                        .errorCode(11)
                        .errorMsg(Log.getStackTraceString(exception))
                        .track();
            }
            Logger.i("HttpDNSMonitor", "aliyunIpList:%s", aliyunIps == null ? "null" : aliyunIps.toString());
        }
        return aliyunIps;
    }


    /**
     * Returns true when any entry of ipList contains any configured address as a substring. A null
     * configured list or an empty ipList gives false.
     */
    public static boolean containsInvalidIp(@NonNull List<String> ipList) {
        List<String> aliyunIpList = getAliyunIps();
        if (aliyunIpList == null) {
            return false;
        }
        for (String ip : ipList) {
            if (containsAnyIp(ip, aliyunIpList)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsAnyIp(@NonNull String text, @NonNull List<String> searchStrings) {
        for (String searchString : searchStrings) {
            if (text.contains(searchString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the event with an error log when host, rawJsonResult or ip is null or empty. It
     * returns silently when the configured list is null or empty. rawHeaderString is not checked
     * and goes into the tags as given.
     */
    public static void reportInvalidHttpDnsResult(String host, String rawJsonResult, String rawHeaderString, String ip) {
        if (TextUtils.isEmpty(host)) {
            Logger.e("HttpDNSMonitor", "onRecvHttpDnsResult but host is empty");
            return;
        }
        if (TextUtils.isEmpty(rawJsonResult)) {
            Logger.e("HttpDNSMonitor", "onRecvHttpDnsResult but jsonResult is empty");
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            Logger.e("HttpDNSMonitor", "onRecvHttpDnsResult but ip is empty");
            return;
        }
        List<String> invalidIpsForHost = getAliyunIps();
        if (invalidIpsForHost == null || invalidIpsForHost.isEmpty()) {
            return;
        }
        // 检测到这个域名的ip中包含非法ip，记上报
        if (containsAnyIp(ip, invalidIpsForHost)) {
            Logger.w("HttpDNSMonitor", "host:%s, contain invalid ip:%s, invalidIpsForHost:%s", host, ip, invalidIpsForHost.toString());
            // 上报
            Map<String, String> map = new HashMap<>();
            map.put("host", host);
            map.put("httpdnsResultIp", ip);
            map.put("configInvalidIp", invalidIpsForHost.toString());
            map.put("rawJsonResult", rawJsonResult);
            map.put("rawHeaderString", rawHeaderString);
            map.put("host", host);
            ITracker.PMMReport()
                    .module(30021)
                    .context(AppContext.getContext())
                    .errorCode(10)
                    .tags(map)
                    .track();
        }
    }
}
