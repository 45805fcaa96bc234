/*
 * Resolves host names to IP lists through an HTTP DNS provider, keeps the results in a pack cache,
 * and refreshes them on a background pool. Callers enter through getDomainInfo or
 * getDomainInfoWithExpireFlag, which read the cache through queryDomainInfo. A cache miss, or a
 * cached pack whose flag is false, makes preload check the host against the DNS config and call
 * scheduleTask. scheduleTask wraps cachePack in a DnsTask that runs on DnsExecutor, resolves the
 * host and inserts a fresh pack. The pendingTasks map, keyed by host plus IP type, stops a second
 * resolution for a key while one is outstanding.
 */
package com.valdanor.pinduoduo.basekit.http.dns;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppContext;
import app.dns.cache.DnsCacheManager;
import tracker.ITracker;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.http.dns.model.HttpDnsPack;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import httpdns.DnsResolver;
import httpdns.HttpDnsProvider;
import iputil.IpAddressUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class DnsCache {

    /**
     * Created lazily by getInstance; the constructor is public, so other instances with their own
     * caches can still be built.
     */
    public static DnsCache instance;

    /**
     * In this class it is only read by isEnabled.
     */
    public boolean enabled = true;

    /**
     * Holds hosts that passed preload's config check and are not in the config's preload list;
     * each host is added at most once.
     */
    public final List<String> requestedHosts = new CopyOnWriteArrayList<>();

    /**
     * The key is the host string followed by the IP type, so host "a.example" with type 1 gives
     * "a.example1". An entry stays from scheduling until its runnable finishes.
     */
    public final ConcurrentHashMap<String, DnsTask> pendingTasks = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, DnsTask> taskCache = new ConcurrentHashMap<>();

    public final DNSConfig dnsConfig;

    public final DnsResolver packStore;

    public final DnsCacheManager packCache;

    public final OkHttpClient httpClient;

    public final BizHandler networkExecutor;

    /**
     * Pairs a resolution runnable with its creation time, so scheduleTask can tell how long a task
     * with the same key has been outstanding.
     */
    public static class DnsTask {
        public Runnable runnable;

        public long createdTime;

        public DnsTask(Runnable runnable) {
            this.runnable = runnable;
            createdTime = System.currentTimeMillis();
        }

        /**
         * Returns createdTime in epoch milliseconds; scheduleTask compares it with the current
         * time.
         */
        public long getRunnable() {
            return createdTime;
        }

        public void submit() {
            DnsExecutor.getInstance().execute(runnable);
        }
    }

    public static DnsCache getInstance() {
        if (instance == null) {
            synchronized (DnsCache.class) {
                if (instance == null) {
                    instance = new DnsCache();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DnsCache() {
        dnsConfig = new DNSConfig();
        packStore = new HttpDnsProvider();
        packCache = new DnsCacheManager();
        httpClient = new OkHttpClient();
        networkExecutor = ThreadPoolProxy.getInstance().getLooperHandler(ThreadBiz.Network);
    }

    // Falls back to a pending task of type 2 for the same host.
    @Nullable
    public final DnsTask findTask(String host, int ipType) {
        DnsTask task = pendingTasks.get(host + ipType);

        // The fallback is used only when no task exists for the exact key. A non-2 request then
        // reuses an outstanding type-2 task for the same host instead of starting its own, and a
        // type-2 request never falls back.
        if (task == null && ipType != 2) {
            return pendingTasks.get(host + "2");
        }

        return task;
    }

    public final void scheduleTask(final String host, final int ipType) {
        final DnsTask cacheTask = findTask(host, ipType);

        if (cacheTask == null) {
            final DnsTask runnable = new DnsTask(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolProxy.setCurrentThreadName(ThreadBiz.Network, "Network#ShopApp.dns" + host);
                    cachePack(host, ipType, 0L);
                    // Removes only the exact key, after cachePack returns. If resolve throws, this
                    // line is skipped and the entry stays until the 30-second rule resubmits it.
                    pendingTasks.remove(host + ipType);
                }
            });

            // The task is registered before it is submitted, so a later call made while it runs
            // finds it instead of starting a duplicate.
            pendingTasks.put(host + ipType, runnable);
            runnable.submit();
        } else {
            Logger.i("DNSCache", "found same task:" + host + " type:" + ipType);
            long startTime = cacheTask.getRunnable();
            long now = System.currentTimeMillis();
            // A task older than 30000 ms is submitted again under the same entry. createdTime is
            // never reset, so every later call for the key resubmits it until a run removes the
            // entry. Example: a task created at t is resubmitted by a call at t+31000, while a
            // call at t+10000 only logs.
            if (now - startTime > 30000L) {
                cacheTask.submit();
            }
        }
    }

    /**
     * Shuffles the list in place; null input and lists of zero or one IP are left alone.
     */
    public static void shuffleIps(DomainInfo domainInfo) {
        if (domainInfo != null && domainInfo.ip != null && domainInfo.ip.size() > 1) {
            Collections.shuffle(domainInfo.ip);
        }
    }

    public DomainInfo getDomainInfo(String host, boolean allowExpired, boolean shuffle, int ipType,
                                    boolean ignoreExpired, long timeout) {
        return getDomainInfoWithExpireFlag(host, allowExpired, shuffle, ipType, ignoreExpired, timeout, false);
    }

    public DomainInfo getDomainInfoWithExpireFlag(String host, boolean allowExpired, boolean shuffle,
                                                  int ipType, boolean ignoreExpired, long timeout,
                                                  boolean ipv6First) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        DomainInfo domainInfo = null;

        try {
            // With allowExpired false the fresh lookup is returned as is, and the shuffle below is
            // skipped.
            if (!allowExpired) {
                return lookupDomainInfo(host, ipType, ignoreExpired, timeout, ipv6First);
            }

            // The persisted pack is read first but used only when the fresh lookup yields no IPs;
            // its boolean then becomes the expired flag.
            final Pair<HttpDnsPack, Boolean> expiredPair = packCache.lookupPersisted(host, ipType, ipv6First);
            DomainInfo lookedUp = lookupDomainInfo(host, ipType, ignoreExpired, timeout, ipv6First);

            if (lookedUp != null && lookedUp.ip != null && !lookedUp.ip.isEmpty()) {
                domainInfo = lookedUp;
            } else if (expiredPair != null && expiredPair.first.getIPs() != null
                    && !expiredPair.first.getIPs().isEmpty()) {
                DomainInfo expiredInfo = new DomainInfo();
                expiredInfo.host = host;
                expiredInfo.ip = expiredPair.first.getIp(ipType, ipv6First);
                // Because url is the host itself, replacing the host leaves url equal to the first
                // IP string. An empty IP list throws here, is caught below, and leaves domainInfo
                // null.
                expiredInfo.url = replaceHost(host, host, expiredInfo.ip.get(0));
                expiredInfo.expired = expiredPair.second;

                if (expiredInfo.extraMap != null) {
                    expiredInfo.extraMap.put("ext_cip", expiredPair.first.clientIp);
                }
                domainInfo = expiredInfo;
            }
        } catch (Exception e) {
            Logger.e("DNSCache",
                    "getDomainServerIpWithAllowExpireFlag e:%s", Log.getStackTraceString(e));
        }

        if (shuffle) {
            shuffleIps(domainInfo);
        }

        return domainInfo;
    }

    public DomainInfo lookupDomainInfo(String host, int ipType, boolean ignoreExpired, long timeout, boolean ipv6First) {
        return queryDomainInfo(host, ipType, ignoreExpired, timeout, ipv6First);
    }

    /**
     * Resolves on the calling pool thread. A null pack leaves the cache untouched, so earlier
     * entries stay usable.
     */
    public final void cachePack(String host, int ipType, long timeout) {
        final HttpDnsPack pack = packStore.resolve(host, ipType, timeout);
        if (pack != null) {
            packCache.insert(pack, ipType);
        }
    }

    public void preload(final String host, final int ipType) {
        final DnsConfigInfo configInfo = dnsConfig.getInfo();
        // While the config is not loaded, or for a host it rejects, nothing is resolved or
        // recorded.
        if (configInfo == null || !configInfo.isValidHost(host)) {
            return;
        }

        scheduleTask(host, ipType);

        if (!requestedHosts.contains(host) && !configInfo.preloadHostList.contains(host)) {
            requestedHosts.add(host);
        }
    }

    public DnsConfigInfo getDnsConfigInfo() {
        return dnsConfig.getInfo();
    }

    public final DomainInfo queryDomainInfo(String host, int ipType, boolean ignoreExpired, long timeout, boolean ipv6First) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        try {
            // IP literals bypass the cache: only url is set, and host and ip keep DomainInfo's
            // defaults.
            if (!TextUtils.isEmpty(host) && IpAddressUtils.isIpAddress(host)) {
                DomainInfo domainInfo = new DomainInfo();
                domainInfo.url = host;
                return domainInfo;
            }

            Pair<HttpDnsPack, Boolean> cachePair = packCache.lookup(host, ipType, ignoreExpired, timeout, ipv6First);

            // A miss returns null after scheduling a resolve, so this call never waits for the
            // network.
            if (cachePair == null || cachePair.first.getIPs().isEmpty()) {
                preload(host, ipType);
                return null;
            }

            // A false flag still returns the cached IPs but schedules a background refresh.
            if (!cachePair.second) {
                preload(host, ipType);
            }

            List<String> values = cachePair.first.getIp(ipType, ipv6First);

            DomainInfo domainInfo = new DomainInfo();
            domainInfo.host = host;
            domainInfo.ip = values;
            domainInfo.url = replaceHost(host, host, domainInfo.ip.get(0));
            domainInfo.expired = false;

            if (domainInfo.extraMap != null) {
                domainInfo.extraMap.put("ext_cip", cachePair.first.clientIp);
            }

            return domainInfo;
        } catch (Exception e) {
            // Any failure, including a null pack inside the pair, is reported to the tracker with
            // the host and type, and the method returns null.
            Map<String, String> error_event_tags = new HashMap<>();
            error_event_tags.put("url", host);
            error_event_tags.put("ip_type", String.valueOf(ipType));
            error_event_tags.put("error_msg", e.getMessage());
            ITracker.PMMReport().context(AppContext.getContext()).module(30045).errorCode(49100).tags(error_event_tags).errorMsg("getDomainServerIp error").track();
            return null;
        }
    }

    /**
     * Returns url unchanged when any argument is null or empty; otherwise every occurrence of
     * originHost is replaced, not only the host part.
     */
    public String replaceHost(String url, String originHost, String newHost) {
        boolean success = !TextUtils.isEmpty(url) &&
                !TextUtils.isEmpty(originHost) &&
                !TextUtils.isEmpty(newHost);

        if (!success) {
            return url;
        }

        return url.replace(originHost, newHost);
    }

    public OkHttpClient getOkHttpClient() {
        return httpClient;
    }

    public boolean isPersistentHost(@NonNull String host) {
        // Returns false while no config is loaded.
        DnsConfigInfo configInfo = dnsConfig.getInfo();
        if (configInfo != null) {
            return configInfo.persistentHostList.contains(host);
        } else
            return false;
    }
}
