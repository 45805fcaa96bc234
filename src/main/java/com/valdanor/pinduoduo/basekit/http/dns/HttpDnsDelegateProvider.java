/*
 * Process-wide DnsDelegate that forwards every call to a real implementation created on demand.
 * getDelegate builds that implementation by reflection from delegateClass on first use and keeps
 * it in delegate. When no class is set or construction fails, it hands back a fresh NoOpDelegate
 * for that call and leaves delegate null, so each later call tries again. Only the first failure
 * in the process is reported to the tracker; later ones only log.
 */
package com.valdanor.pinduoduo.basekit.http.dns;

import tracker.ITracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.valdanor.core.log.Logger;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpDnsDelegateProvider implements DnsDelegate {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    public static volatile HttpDnsDelegateProvider instance;

    @NonNull
    public static HttpDnsDelegateProvider getInstance() {
        if (instance == null) {
            synchronized (HttpDnsDelegateProvider.class) {
                if (instance == null) {
                    instance = new HttpDnsDelegateProvider();
                }
            }
        }
        return instance;
    }


    /**
     * Fallback used when no implementation can be created. resolve yields null, getLastRequestTime
     * -1 and checkHostIp false, while isEnabled, isForeground and isReady report true. The address
     * helpers pass this object to DnsDelegateDefaults.
     */
    public static class NoOpDelegate implements DnsDelegate {

        @Override
        public String getSource() {
            return "";
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Nullable
        @Override
        public DnsResult resolve(
                @NonNull String host,
                @Nullable String bizScene,
                @Nullable String sceneExtension,
                @Nullable String dimension,
                @Nullable List<String> reduceIps,
                boolean sync) {
            // noop
            return null;
        }

        @Override
        public long getLastRequestTime() {
            return -1;
        }

        @Override
        public int getRetryCount() {
            return 0;
        }

        @Override
        public void onRouteFailed(@NonNull String host, boolean isIpv4Fail) {
            Logger.d(TAG, "router failed, netlog httpdns fail");
        }

        @Nullable
        @Override
        public List<InetAddress> resolveAddresses(@Nullable String host) {
            return DnsDelegateDefaults.resolveAddresses(this, host);
        }

        @Override
        public boolean isForeground() {
            return true;
        }

        @Nullable
        @Override
        public List<InetAddress> filterAddresses(
                @NonNull String host,
                @Nullable List<InetAddress> inetAddresses) {
            return DnsDelegateDefaults.filterAddresses(this, host, inetAddresses);
        }

        @Override
        public boolean checkHostIp(
                @NonNull String host,
                @Nullable String ip) {
            return false;
        }

        @Override
        public boolean isHostValid(String host) {
            return DnsDelegateDefaults.isHostValid(this, host);
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }
    /**
     * Static, so at most one failure report is sent per process across all instances;
     * compareAndSet selects the single caller that sends it.
     */
    public static final AtomicBoolean implFailureReported = new AtomicBoolean(false);
    private static final String TAG = "DnsDelegateProvider";

    /**
     * Must name a class with an accessible no-argument constructor, since createDelegate uses
     * Class.newInstance. Any exception from that call is caught and turned into a null result.
     */
    public Class<? extends DnsDelegate> delegateClass;
    /**
     * Cached implementation. Once it is set, getDelegate returns it without reading delegateClass
     * again, so changing delegateClass afterwards has no effect.
     */
    public DnsDelegate delegate;

    @NonNull
    public final DnsDelegate getDelegate() {
        // Reads the field once into a local so that the null check and the return use the same
        // value.
        DnsDelegate delegate = this.delegate;
        if (delegate == null) {
            this.delegate = delegate = createDelegate();
        }
        // A NoOpDelegate is never stored, so a missing implementation does not become permanent
        // and the next call retries createDelegate.
        return delegate != null ? delegate : new NoOpDelegate();
    }

    @Nullable
    public final DnsDelegate createDelegate() {
        // Default report message for when no class is set. It is replaced by the exception message
        // when construction throws, and that message can be null.
        String msg = "implCls is null";
        Class<? extends DnsDelegate> dnsDelegate = this.delegateClass;
        if (dnsDelegate != null) {
            try {
                return dnsDelegate.newInstance();
            } catch (Throwable e) {
                msg = e.getMessage();
                Logger.e(TAG, "e:%s", e.getMessage());
            }
        }
        // Reports only the first failure in the process, whether the class is missing or its
        // constructor throws.
        if (implFailureReported.compareAndSet(false, true)) {
            Map<String, String> map = new HashMap<>();
            map.put("scene", "IDnsDelegate");
            map.put("errorMsg", msg);
            ITracker.PMMReport()
                    .module(30045)
                    .errorCode(60001)
                    .tags(map)
                    .track();
        }
        Logger.e(TAG, "DnsDelegateProvider impl is null" );
        return null;
    }

    /**
     * Every DnsDelegate method below, including those with interface defaults, forwards to
     * getDelegate, so an implementation's overrides of the defaults take effect through this
     * provider.
     */
    @Override
    public String getSource() {
        return getDelegate().getSource();
    }

    @Override
    public boolean isEnabled() {
        return getDelegate().isEnabled();
    }

    @Nullable
    @Override
    public DnsResult resolve(@NonNull String host, @Nullable String bizScene, @Nullable String sceneExtension, @Nullable String dimension, @Nullable List<String> reduceIps, boolean sync) {
        return getDelegate().resolve(host, bizScene, sceneExtension, dimension, reduceIps, sync);
    }

    @Override
    public long getLastRequestTime() {
        return getDelegate().getLastRequestTime();
    }

    @Override
    public int getRetryCount() {
        return getDelegate().getRetryCount();
    }

    @Override
    public void onRouteFailed(@NonNull String host, boolean isIpv4Fail) {
        getDelegate().onRouteFailed(host, isIpv4Fail);
    }

    @Nullable
    @Override
    public List<InetAddress> resolveAddresses(@Nullable String host) {
        return getDelegate().resolveAddresses(host);
    }

    @Override
    public boolean isForeground() {
        return getDelegate().isForeground();
    }

    @Nullable
    @Override
    public List<InetAddress> filterAddresses(@NonNull String host, @Nullable List<InetAddress> inetAddresses) {
        return getDelegate().filterAddresses(host, inetAddresses);
    }

    @Override
    public boolean checkHostIp(@NonNull String host, @Nullable String ip) {
        return getDelegate().checkHostIp(host, ip);
    }

    @Override
    public boolean isHostValid(@NonNull String host) {
        return getDelegate().isHostValid(host);
    }

    @Override
    public boolean isReady() {
        return getDelegate().isReady();
    }

    @Override
    public int getIpStackType() {
        return getDelegate().getIpStackType();
    }

    @Override
    public boolean isGslbEnabled(@NonNull String host, @Nullable String path) {
        return getDelegate().isGslbEnabled(host, path);
    }

    @Override
    public void requestGslb(@NonNull String host, @Nullable String proxyTid, @Nullable String bizCode,
                            @Nullable String bizUnit, @Nullable List<String> gatewayIds, boolean ipv6First) {
        getDelegate().requestGslb(host, proxyTid, bizCode, bizUnit, gatewayIds, ipv6First);
    }

    @Override
    public boolean preferConfigIpToDnsIp(@NonNull String host) {
        return getDelegate().preferConfigIpToDnsIp(host);
    }

    @Nullable
    @Override
    public List<InetAddress> getCachedAddresses(@NonNull String host) {
        return getDelegate().getCachedAddresses(host);
    }

    @Nullable
    @Override
    public List<InetAddress> hookLookupResult(@NonNull String host, @Nullable List<InetAddress> ips) {
        return getDelegate().hookLookupResult(host, ips);
    }
}
