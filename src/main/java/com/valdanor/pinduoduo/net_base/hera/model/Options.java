/*
 * Carries per-request network options: flags, retry count, connection policy, priority, extension
 * key-values, a shard pair and per-host pre-resolved IP lists. The setters for shard info and
 * pre-resolved IPs check their input and keep the earlier value when they reject it. The full
 * constructor sends its map and pair arguments through those same setters. clone uses that
 * constructor, so a copy gets its own extension map, shard pair and filtered IP map instead of
 * sharing the originals.
 */
package com.valdanor.pinduoduo.net_base.hera.model;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import iputil.IpAddressUtils;

public final class Options implements Cloneable {
    /**
     * 是否sdk创建的请求
     */
    public boolean sdk = true;

    public boolean needCmt = false;

    /**
     * 是否启用gzip压缩
     */
    public boolean gzip = false;

    /**
     * 请求重试次数
     */
    public int retryCnt = 0;

    /**
     * 连接策略
     *
     * @see Policy
     */
    public int policy = 3;

    /**
     * 指定优先级
     */
    public int priority = 0;

    /**
     * 是否指定独立的cookie管理对象
     */
    public boolean standaloneCookie = false;

    /**
     * setPreResolveIps replaces this map as a whole rather than editing it in place; volatile
     * makes the new reference visible to other threads calling getPreResolveIpsForHost.
     */
    @NonNull
    public volatile HashMap<String, List<String>> preResolveIps = new HashMap<>();

    /**
     * setCustomShardInfo only stores a pair whose two halves are both non-empty.
     */
    public Pair<String, String> customShardInfo;

    /**
     * 扩展参数
     */
    public Map<String, String> extensionMap = new ConcurrentHashMap<>();

    public Options() {
    }

    @Nullable
    public List<String> getPreResolveIpsForHost(@Nullable String host) {
        // A null or empty host gives null without a lookup; a host with no entry also gives null.
        if (!TextUtils.isEmpty(host)) {
            return preResolveIps.get(host);
        }
        return null;
    }

    /**
     * Set custom shard info, ignored if null or if either part is empty
     *
     * @param customShardInfo
     */
    public void setCustomShardInfo(Pair<String, String> customShardInfo) {
        // If either half is empty, or the pair is null, any earlier value stays. A new Pair is
        // stored, not the caller's object.
        if (customShardInfo != null && !TextUtils.isEmpty(customShardInfo.first) && !TextUtils.isEmpty(customShardInfo.second)) {
            this.customShardInfo = new Pair<>(customShardInfo.first, customShardInfo.second);
        }
    }

    public void setPreResolveIps(@Nullable HashMap<String, List<String>> preResolveIps) {
        // A null map leaves the current IPs unchanged.
        if (preResolveIps != null) {
            final HashMap<String, List<String>> tempPreResolveIps = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : preResolveIps.entrySet()) {
                // Entries with an empty host, or with a null or empty IP list, are skipped.
                if (TextUtils.isEmpty(entry.getKey())) continue;
                if (entry.getValue() == null || entry.getValue().size() <= 0) continue;
                final List<String> ips = new ArrayList<>();
                final String host = entry.getKey();
                for (String ip : entry.getValue()) {
                    // Only IPs that IpAddressUtils.isValidIp accepts are kept; the others are
                    // logged with their host.
                    if (IpAddressUtils.isValidIp(ip)) {
                        ips.add(ip);
                    } else Logger.e("Quickcall.Options", "setPreResolveIps has invalid ip:%s ,host:%s", ip, host);
                }
                // A host left with no valid IP is dropped.
                if (ips.size() > 0) tempPreResolveIps.put(host, ips);
            }
            if (tempPreResolveIps.size() > 0) {
                this.preResolveIps = tempPreResolveIps;
                Logger.i("Quickcall.Options", "setPreResolveIps ips:%s", tempPreResolveIps);
            }

        }
    }


    /**
     * Field initializers run before this body, so extensionMap is a new empty map when
     * putExtensions fills it.
     */
    public Options(boolean sdk, boolean needCmt, boolean gzip,
                   int retryCnt, int policy, int priority, boolean standaloneCookie,
                   @Nullable Map<String, String> extension, @Nullable Pair<String, String> customShardInfo,
                   @Nullable HashMap<String, List<String>> preResolveIps
    ) {
        this.sdk = sdk;
        this.needCmt = needCmt;
        this.gzip = gzip;
        this.retryCnt = retryCnt;
        this.policy = policy;
        this.priority = priority;
        this.standaloneCookie = standaloneCookie;
        putExtensions(extension);
        setCustomShardInfo(customShardInfo);
        setPreResolveIps(preResolveIps);
    }

    /**
     * Add extra extensions
     *
     * @param extensions extensions, NULL ignored
     */
    public void putExtensions(@Nullable Map<String, String> extensions) {
        if (extensions != null) {
            // Entries are copied in, so later changes to the caller's map are not seen here. A
            // null key or value throws NullPointerException because extensionMap is a
            // ConcurrentHashMap.
            extensionMap.putAll(extensions);
        }
    }

    /**
     * Add extra extension
     *
     * @param key   key
     * @param value extra value
     */
    public void putExtension(@NonNull String key, @NonNull String value) {
        // Null key or value throws NullPointerException, since the map is a ConcurrentHashMap.
        extensionMap.put(key, value);
    }

    /**
     * Clone self
     *
     * @return cloned objected
     */
    @Override
    @NonNull
    public Options clone() {
        // Going through the constructor copies the extension entries into the clone's own map and
        // builds a new shard Pair. It also filters preResolveIps again into a new map with new IP
        // lists.
        return new Options(sdk, needCmt, gzip, retryCnt, policy, priority, standaloneCookie, extensionMap, customShardInfo, preResolveIps);
    }

    /**
     * Get value from extension map
     *
     * @param key key
     * @return null or value
     */
    @Nullable
    public String getExtension(@NonNull String key) {
        return extensionMap.get(key);
    }

    public int getRetryCnt() {
        return retryCnt;
    }

    public boolean getGzip() {
        return gzip;
    }

    public boolean getNeedCmt() {
        return needCmt;
    }

    public void setNeedCmt(boolean needCmt) {
        this.needCmt = needCmt;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }

    public void setSdk(boolean sdk) {
        this.sdk = sdk;
    }

    @NonNull
    @Override
    public String toString() {
        return "Options{" +
                "isSdk=" + sdk +
                ", needCmt=" + needCmt +
                ", gzip=" + gzip +
                ", retryCnt=" + retryCnt +
                ", policy=" + policy +
                ", priority=" + priority +
                ", standaloneCookie=" + standaloneCookie +
                ", customShardInfo=" + customShardInfo +
                ", extensionMap=" + extensionMap +
                '}';
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Policy {
    }
}
