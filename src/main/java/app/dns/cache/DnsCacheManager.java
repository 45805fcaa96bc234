/*
 * Caches DNS answers per host in memory, keeps addresses that aged out in a second map, and for
 * hosts DnsCache marks as persistent also writes each merged pack as JSON to a multi-process MMKV
 * store. lookup serves cached copies, asks DnsCache to preload when a record nears its TTL end and
 * the A/B flag is on, and once a record passes TTL plus a grace period moves it out through
 * evictExpired and may resolve again via cachePack. lookupPersisted ignores TTL and falls back to
 * expiredCache, then the store. The refresh limit and flag are static, kept current by listeners
 * each constructor registers.
 */
package app.dns.cache;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config5.ConfigChangeListener;
import app.exp.callback.ABChangeListener;
import app.json.GsonHolder;

import com.google.gson.Gson;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.basekit.http.dns.DnsCache;
import com.valdanor.pinduoduo.basekit.http.dns.HttpDnsDelegateProvider;
import com.valdanor.pinduoduo.basekit.http.dns.model.HttpDnsPack;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;
import com.valdanor.pinduoduo.mmkv.constants.MMKVModuleSource;

import dnsmodel.IpRecord;
import mmkv.proxy.MmkvSharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public class DnsCacheManager {
    private static final String TAG = "Nova.DnsCacheManager";
    /**
     * Grace period added to the TTL before lookup evicts a record: with a 60 s TTL the record is
     * still served until 80 s have passed since its time.
     */
    private static final long EXPIRED_TTL = 20 * 1000;
    private static final String CONFIG_KEY_FOR_TTL_REFRESH_LIMIT = "Network.config_key_for_ttl_refresh_limit";
    private static final String AB_KEY_FOR_ENABLE_TTL_REFRESH_DNS = "ab_key_for_enable_ttl_refresh_for_dns_5050";
    /**
     * Length of the window before TTL end in which lookup triggers a preload; static, so the
     * config listener of any instance changes it for all instances.
     */
    public static long refreshLimitMs = 5 * 1000;
    /**
     * Static A/B flag gating the pre-expiry refresh in lookup.
     */
    public static boolean ttlRefreshEnabled = false;
    public MmkvSharedPreferences cacheStore;
    public final int initialCapacity = 64; // Default cache size
    /**
     * Part of the MMKV store name built in getStore, so a change only takes effect if made before
     * the first getStore call.
     */
    public int cacheVersion = 1;
    /**
     * Live entries keyed by host; evictExpired removes a host once neither address family remains.
     */
    public ConcurrentHashMap<String, HttpDnsPack> dnsCache;
    /**
     * Addresses moved out of dnsCache for age, kept so lookupPersisted can still return them
     * flagged as expired.
     */
    public ConcurrentHashMap<String, HttpDnsPack> expiredCache       = new ConcurrentHashMap<>();

    public DnsCacheManager() {
        //Default size is 64
        dnsCache = new ConcurrentHashMap<>(initialCapacity);
        // Falls back to "5000" when the key is not configured; updateRefreshLimit parses the
        // string.
        final String updateConfigKey = Configuration.getInstance().getConfiguration(CONFIG_KEY_FOR_TTL_REFRESH_LIMIT, "5000");
        updateRefreshLimit(updateConfigKey);
        Logger.i(TAG, "init updateConfigKey:%s", updateConfigKey);
        // Each instance registers its own listener, which ignores changes to other keys.
        Configuration.getInstance().registerListener(CONFIG_KEY_FOR_TTL_REFRESH_LIMIT, new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                if (CONFIG_KEY_FOR_TTL_REFRESH_LIMIT.equals(key)) {
                    Logger.i(TAG, "update updateConfigKey:%s", newValue);
                    setRefreshLimit(DnsCacheManager.this, newValue);
                }

            }
        });
        ttlRefreshEnabled = AbTest.instance().isFlowControl(AB_KEY_FOR_ENABLE_TTL_REFRESH_DNS, false);
        Logger.i(TAG, "init enableTtlRefreshDNS:%s", setTtlRefreshEnabled(ttlRefreshEnabled));

        // The flag is read again on every A/B change, not only changes to this key.
        AbTest.instance().addAbChangeListener(new ABChangeListener() {
            @Override
            public void onABChanged() {
                ttlRefreshEnabled = AbTest.instance().isFlowControl(AB_KEY_FOR_ENABLE_TTL_REFRESH_DNS, false);
                Logger.i(TAG, "update enableTtlRefreshDNS:%s", DnsCacheManager.isTtlRefreshEnabled());
            }
        });
    }

    /**
     * A null record counts as expired. The TTL is the record's own ttl raised to a configured
     * floor chosen by whether the app is in the foreground, or else whether the delegate reports
     * ready; ttl values are seconds, times are milliseconds. Example: record.ttl 60 and a floor of
     * 30 give 60000 ms, so with expiredThreshold 20000 the record expires once more than 80000 ms
     * have passed since record.time; a negative threshold moves the cutoff earlier.
     */
    public final boolean isExpired(@Nullable IpRecord record, long expiredThreshold) {
        boolean ip6 = true;
        if (record == null) {
            return true;
        } else {
            long ttl = (HttpDnsDelegateProvider.getInstance().isForeground() ? Math.max(DnsCache.getInstance().getDnsConfigInfo().dns_ttl_max, record.ttl) : (HttpDnsDelegateProvider.getInstance().isReady() ? Math.max(DnsCache.getInstance().getDnsConfigInfo().dns_bg_ttl_min_mobile, record.ttl) : Math.max(DnsCache.getInstance().getDnsConfigInfo().dns_bg_ttl_min, record.ttl))) * 1000L;
            return System.currentTimeMillis() - record.time > ttl + expiredThreshold ? ip6 : false;
        }
    }

    /**
     * Returns null on a miss or when an expired entry cannot be refreshed, otherwise a copy of the
     * cached pack paired with match(type). type 0 means IPv4, 1 IPv6, anything else both;
     * dnsResolve allows resolving through DnsCache.cachePack with the given timeout.
     */
    public Pair<HttpDnsPack, Boolean> lookup(final @NonNull String host, final int type, final boolean dnsResolve, final long timeout, boolean autoDegrade) {
        HttpDnsPack dnsPack = this.dnsCache.get(host);
        if (dnsPack != null && !dnsPack.isEmpty(type)) {

            // evictExpired is not a pure check, so the refresh window is tested with isPackExpired.
            // When evictExpired returns true it has already moved the expired addresses out of dnsPack.
            if(ttlRefreshEnabled && isPackExpired(dnsPack, -1 * refreshLimitMs, type) && !isPackExpired(dnsPack, 0, type)){
                // Refresh window: with refreshLimitMs 5000 and a 60 s TTL, an elapsed time between
                // 55 s and 60 s lands here, and the still-valid copy is returned while DnsCache is
                // asked to preload.
                DnsCache.getInstance().preload(host, type);
                Logger.i(TAG, "touch refresh ");
                return new Pair(dnsPack.copy(), dnsPack.match(type));
            } else if (evictExpired(dnsPack, EXPIRED_TTL, type)) {

                // Past TTL plus EXPIRED_TTL; the expired addresses have already been moved to
                // expiredCache.
                Logger.i(TAG, "cache expire host:%s, now:%d", host, System.currentTimeMillis());
                if (!dnsResolve) {
                    return null;
                }

                // The map is read again after cachePack, so a result appears only if that call
                // filled this manager's dnsCache.
                DnsCache.getInstance().cachePack(host, type, timeout);
                dnsPack = this.dnsCache.get(host);
                if (dnsPack == null) {
                    return null;
                }else{
                    return new Pair(dnsPack.copy(), dnsPack.match(type));
                }

            } else {
                // Either within TTL, or past TTL but inside the grace period (60 s to 80 s for a
                // 60 s TTL); with the refresh flag off the window case also ends here.
                return new Pair(dnsPack.copy(), dnsPack.match(type));
            }
        } else {
            // On a miss, or a cached pack with nothing for the requested type, resolution is tried
            // only when dnsResolve is set.
            if (dnsResolve) {
                DnsCache.getInstance().cachePack(host, type, timeout);
                dnsPack = this.dnsCache.get(host);
                if (dnsPack != null) {
                    return new Pair(dnsPack.copy(), dnsPack.match(type));
                }
            }

            Logger.i(TAG, "cache miss " + host + " type:" + type);

            return null;
        }
    }

    /**
     * Ignore lifecycle check, return data cache in memory or mmkv
     *
     * @param host target host
     * @param type remote DNS type
     * @return cache date and isExpire
     */
    @Nullable
    public Pair<HttpDnsPack, Boolean> lookupPersisted(@NonNull String host, int type, boolean getExpired) {
        boolean isExpire = false;
        // Memory first: a live entry is reported as not expired, one found only in expiredCache as
        // expired.
        HttpDnsPack dnsPack = this.dnsCache.get(host);
        if (dnsPack == null) {
            isExpire = true;
            dnsPack = this.expiredCache.get(host);
        }

        if (dnsPack != null) {
            // A pack held in either map but empty for the type yields null without consulting the
            // persistent store.
            if (dnsPack.isEmpty(type)) {
                return null;
            }
            return new Pair<>(dnsPack.copy(), isExpire);
        }

        // Only persistent hosts were written to the store by insert, so other hosts stop here.
        if (DnsCache.getInstance().isPersistentHost(host)) {
            try {
                final String ipMMKV = getStore().getString(host, "");

                if (!TextUtils.isEmpty(ipMMKV)) {
                    final Gson gson = GsonHolder.getGson();
                    dnsPack = gson.fromJson(ipMMKV, HttpDnsPack.class);

                    // An entry empty for the type, or older than maxPersistentTime, is deleted
                    // from the store and the method returns null.
                    if (!dnsPack.isEmpty(type)) {
                        long current = System.currentTimeMillis();
                        // The age check uses the pack-level time, while the flag comes from
                        // evictExpired with zero grace on the per-address records. Arguments are
                        // evaluated left to right, so the copy is taken before evictExpired moves
                        // expired addresses into expiredCache and still contains them.
                        if (current - dnsPack.time < DnsCache.getInstance().getDnsConfigInfo().maxPersistentTime) {
                            return new Pair(dnsPack.copy(), evictExpired(dnsPack, 0, type));
                        } else {
                            getStore().remove(host).apply();
                        }
                    } else {
                        getStore().remove(host).apply();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as unparsable JSON, is logged and ends in null.
                Logger.i(TAG, "try get ip from mmkv error:" + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Synchronized lazy creation so concurrent callers share one store, opened in multi-process
     * mode with a process prefix.
     */
    public final synchronized MmkvSharedPreferences getStore() {
        if (cacheStore == null) {
            final MMKVCompat.ModuleBuilder moduleBuilder = new MMKVCompat.ModuleBuilder(MMKVModuleSource.Network, "HttpDnsCache" + cacheVersion);
            cacheStore = moduleBuilder.withProcessPrefix()
                                          .setProcessMode(MMKVCompat.ProcessMode.multiProcess)
                                          .build();
        }
        return cacheStore;
    }

    // Replace or insert new record to pool
    public void insert(@NonNull HttpDnsPack dnsPack, int type) {
        final String host = dnsPack.domain;
        HttpDnsPack localCache = this.dnsCache.get(host);

        // If we didn't have any record of host save it
        if (localCache == null) {
            // First sighting of the host: the address objects are assigned by reference from
            // dnsPack, not copied.
            localCache = new HttpDnsPack();
            localCache.domain = dnsPack.domain;
            localCache.IPv4 = dnsPack.IPv4;
            localCache.IPv6 = dnsPack.IPv6;
            localCache.clientIp = dnsPack.clientIp;
            this.dnsCache.put(host, localCache);
        } else {
            // For a known host clientIp is always replaced, while each address family is replaced
            // only when the new pack carries it, so an IPv4-only answer keeps the cached IPv6.
            localCache.clientIp = dnsPack.clientIp;
            // If we had a record of host but just got a new ipv4, then replace local ipv4
            if (dnsPack.IPv4 != null) {
                localCache.IPv4 = dnsPack.IPv4;
            }

            // Same as ipv4
            if (dnsPack.IPv6 != null) {
                localCache.IPv6 = dnsPack.IPv6;
            }

            // This pack-level time is what lookupPersisted compares against maxPersistentTime.
            localCache.time = System.currentTimeMillis();
        }

        Logger.i(TAG, "insertDnsCache:%s", dnsPack.toString());

        // The whole merged pack, not just the new answer, is written as JSON; a write failure is
        // only logged and the memory cache stays updated.
        if (DnsCache.getInstance().isPersistentHost(host)) {
            try {
                final Gson gson = GsonHolder.getGson();
                final String jsonString = gson.toJson(localCache);
                getStore().putString(host, jsonString).apply();
                Logger.i(TAG, "insert mmkv key:" + host + " value:" + jsonString);
            } catch (Exception e) {
                Logger.w(TAG, "insert host:" + host + " to mmkv error:" + e.getMessage());
            }
        }
    }

    //insert ipv4 or ipv6 cache into expired cache
    public final void insertToExpired(String domain, @NonNull HttpDnsPack dnsPack) {
        // Merges like insert, so an existing expired entry keeps any family the new pack lacks.
        // Without an entry the passed pack object itself is stored, which is why evictExpired
        // passes a freshly built pack.
        HttpDnsPack localCache = expiredCache.get(domain);
        if (localCache != null) {
            if (dnsPack.IPv4 != null) {
                localCache.IPv4 = dnsPack.IPv4;
            }

            if (dnsPack.IPv6 != null) {
                localCache.IPv6 = dnsPack.IPv6;
            }
        } else {
            expiredCache.put(domain, dnsPack);
        }
        Logger.i(TAG, "insertToExpiredData:%s", dnsPack.toString());
    }

    /**
     * Move local record which is expired to expired data cache
     *
     * @return true if the requested records are all expired
     */
    public final boolean evictExpired(HttpDnsPack dnsPack, long exTime, int type) {
        // Unlike isPackExpired this mutates dnsPack and both maps.
        final String domain = dnsPack.domain;
        // The evicted addresses go into a new pack carrying the same domain and time.
        HttpDnsPack expiredPack = new HttpDnsPack();
        expiredPack.domain = dnsPack.domain;
        expiredPack.time = dnsPack.time;

        // 0: IPv4 only, 1: IPv6 only, otherwise both
        switch (type) {
            case 0:
                // A missing IPv4 counts as expired, so this branch returns true also when the pack
                // has no IPv4.
                if (isExpired(dnsPack.IPv4, exTime)) {
                    expiredPack.IPv4 = dnsPack.IPv4;
                    dnsPack.IPv4 = null;
                    // Type 2 checks both families, so the host leaves dnsCache only when neither
                    // address remains.
                    if (dnsPack.isEmpty(2)) {
                        dnsCache.remove(domain);
                    }
                    insertToExpired(domain, expiredPack);
                    return true;
                } else {
                    return false;
                }

            case 1:
                if (isExpired(dnsPack.IPv6, exTime)) {
                    expiredPack.IPv6 = dnsPack.IPv6;
                    dnsPack.IPv6 = null;
                    if (dnsPack.isEmpty(2)) {
                        dnsCache.remove(domain);
                    }
                    insertToExpired(domain, expiredPack);
                    return true;
                } else {
                    return false;
                }

            default:
                // Both flags are computed before anything moves. A null family counts as expired
                // but is not copied, so with IPv4 expired and IPv6 absent the result is true; with
                // IPv4 expired and IPv6 valid, IPv4 is still moved out but false is returned.
                boolean ipv4Expired = isExpired(dnsPack.IPv4, exTime);
                boolean ipv6Expired = isExpired(dnsPack.IPv6, exTime);

                if (ipv4Expired && dnsPack.IPv4 != null) {
                    expiredPack.IPv4 = dnsPack.IPv4;
                    dnsPack.IPv4 = null;
                }

                if (ipv6Expired && dnsPack.IPv6 != null) {
                    expiredPack.IPv6 = dnsPack.IPv6;
                    dnsPack.IPv6 = null;
                }

                if (ipv4Expired || ipv6Expired) {
                    if (dnsPack.isEmpty(2)) {
                        dnsCache.remove(domain);
                    }
                    insertToExpired(domain, expiredPack);
                }

                return ipv4Expired && ipv6Expired;
        }
    }


    /**
     * Side-effect-free counterpart of evictExpired, used for the refresh window; for types other
     * than 0 and 1 both families must be expired.
     */
    private boolean isPackExpired(HttpDnsPack dnsPack, long exTime, int type) {
        switch (type) {
            case 0:
                return isExpired(dnsPack.IPv4, exTime);
            case 1:
                return isExpired(dnsPack.IPv6, exTime);
            default:
                return isExpired(dnsPack.IPv4, exTime) && isExpired(dnsPack.IPv6, exTime);
        }
    }

    /**
     * Null or empty input keeps the current value and a parse exception resets it to 5000 ms; the
     * static field is written, so every instance sees the result.
     */
    public final void updateRefreshLimit(String updateConfigKey) {
        if (!TextUtils.isEmpty(updateConfigKey)) {
            try {
                refreshLimitMs = NumberUtil2.parseLong(updateConfigKey, 5000L);
            } catch (Exception e) {
                refreshLimitMs = 5000L;
                Logger.e(TAG, "e:" + e.getMessage());
            }
        }
    }

    /**
     * Static entry point used by the config listener in the constructor.
     */
    public static void setRefreshLimit(DnsCacheManager manager, String updateConfigKey) {
        manager.updateRefreshLimit(updateConfigKey);
    }

    public static boolean isTtlRefreshEnabled() {
        return ttlRefreshEnabled;
    }

    /**
     * Returns the value just assigned, which lets the constructor log it in the same call.
     */
    public static boolean setTtlRefreshEnabled(boolean ttlRefreshEnabled) {
        return DnsCacheManager.ttlRefreshEnabled = ttlRefreshEnabled;
    }

}
