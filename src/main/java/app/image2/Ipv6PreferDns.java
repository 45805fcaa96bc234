/*
 * Resolves image hosts for OkHttp, preferring HTTP DNS answers that put one IPv6 address ahead of
 * the IPv4 addresses, and falling back to the system resolver. lookupAll picks the path: a host
 * that is already an IP literal is returned directly, a host whose failure count has reached the
 * threshold takes the IPv4-only downgrade path, and any other host takes the IPv6 path. An empty
 * or failed HTTP DNS answer drops to lookupLocalDns, which runs the system lookup on a worker
 * thread with a timeout and reorders the answer. Each stage is written to the request's ImageInfo2
 * tag when one is present.
 */
package app.image2;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn.monitor.HostFailureCounter;
import app.cdn3.WeightedSampler;
import app.network.DnsDetail;
import app.network.DnsResolver;
import app.util2.EmptyChecks;
import apm.file.SensitiveApiGuard;
import cdn2.CdnRules;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.http.dns.DnsCache;
import com.valdanor.pinduoduo.basekit.http.dns.DomainInfo;
import com.valdanor.pinduoduo.basekit.http.dns.HttpDns;
import com.valdanor.pinduoduo.basekit.http.dns.HttpDnsDelegateProvider;
import com.valdanor.pinduoduo.basekit.http.dns.model.IPListPackage;
import com.valdanor.pinduoduo.glide.config.ConfigurationManager;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;
import com.valdanor.pinduoduo.glide.config.model.GlideOptimizeParams;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import image.monitor.MonitorReporterHolder;
import image.monitor.ReportUtil;
import app.imageinfo.ImageInfo2;
import iputil.IpAddressUtils;
import util.TimeUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Call;

public class Ipv6PreferDns implements DnsResolver {
    private static final String TAG = "Image.IPV6Dns";
    /**
     * Hosts whose downgrade this instance has already reported. shouldDowngrade only ever sets
     * entries to true, so once a host's entry is set, later downgrades of that host are not
     * reported again.
     */
    public final ConcurrentHashMap<String, Boolean> downgradedHosts = new ConcurrentHashMap<>();

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return lookupAll(host, null).second;
    }

    @Override
    public Pair<DnsDetail, List<InetAddress>> lookupAll(String host, @Nullable Call call) throws UnknownHostException {
        // The loadId and ImageInfo2 come from the request tag and are used only for logging and
        // stage tracking; they stay at -1 and null when the call or tag is missing.
        long loadId = -1;
        ImageInfo2 imageInfo2 = null;
        if (call != null && call.request() != null) {
            imageInfo2 = call.request().tag(ImageInfo2.class);
            if (imageInfo2 != null)
                loadId = imageInfo2.loadId;
        }

        // A host that is already an IP literal skips DNS. If resolveStaticIps yields nothing for
        // it, control continues to the normal paths below.
        if (CdnRules.isIpHost(host)) {
            List<String> hostName = new ArrayList<>();
            hostName.add(host);
            List<InetAddress> addressList = HttpDns.resolveStaticIps(host, hostName, true);
            if (addressList != null && addressList.size() > 0) {
                Logger.i(TAG, "lookup with downgrade ip success, loadId:%d, host:%s", loadId, host);
                setLookupStage(imageInfo2, "alreadyIp");
                return new Pair<>(new DnsDetail(HttpDns.HostIPMapType.TYPE_FROM_HARD_CODE.getValue(), UUID.randomUUID().toString(), new HashMap<>()), addressList);
            }
        }

        Pair<DnsDetail, List<InetAddress>> pair = null;
        // ipStack comes from the HTTP DNS delegate's retry count and steers the queries below: a
        // value of 1 skips the IPv6 query and a value of 2 skips the IPv4 query.
        int ipStack = HttpDnsDelegateProvider.getInstance().getRetryCount();
        if (imageInfo2 != null)
            imageInfo2.ipStack = ipStack;
        try {
            setLookupStage(imageInfo2, "http");
            // Both paths return null, not an exception, when HTTP DNS gives no usable address, so
            // pair stays null and local DNS is tried next.
            if (shouldDowngrade(loadId, ipStack, host))
                pair = lookupIpv4Downgrade(loadId, ipStack, host);
            else
                pair = lookupIpv6(loadId, ipStack, host);
        } catch (UnknownHostException e) {
            //dns解析失败直接兜底返回本地dns
        }

        if (pair != null) {
            return pair;
        }
        setLookupStage(imageInfo2, "local");
        return lookupLocalDns(loadId, host, ipStack);
    }

    /**
     * Returns false for a null host. Returns true when flow control forces IPv4. Otherwise returns
     * true once HostFailureCounter's count for the host reaches the configured IPv6 failure
     * threshold; for example, with a threshold of 3 a count of 3 downgrades and a count of 2 does
     * not.
     */
    public final boolean shouldDowngrade(long loadId, int ipStack, String host) {
        if (host == null) {
            return false;
        }

        if (ImageFlowControl.getInstance().isForceDowngradeIpv4()) {
            return true;
        }

        long failedCount = HostFailureCounter.getCounter(host);
        boolean downgradeIpv4 = failedCount >= GlideOptimizeParams.getInstance().getIpv6FailedCount();
        if (downgradeIpv4) {
            Logger.i(TAG, "downgradeIpv4 loadId:%d, ipStack:%d, failedCount:%d, host:%s", loadId, ipStack, failedCount, host);
            Boolean downgraded = downgradedHosts.get(host);
            // Reports only the first downgrade of this host by this instance, and only when
            // ReportUtil allows a report.
            if (downgraded == null || !downgraded) {
                downgradedHosts.put(host, true);
                if (ReportUtil.isReportAllowed(5, false)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("hostname", host);
                    params.put("failedCount", failedCount + "");
                    ReportUtil.reportError(MonitorReporterHolder.getMainReportId(), -6, params);
                }
            }
        }
        return downgradeIpv4;
    }

    /**
     * Builds a log string of the host followed by the IPs. An empty host with a null list gives
     * "empty", an empty host with [x] gives "[x]", host "h" with a null list gives "[h]", and an
     * empty host with an empty list gives "[]".
     */
    public final String joinHostAndIps(@NonNull String host, @Nullable List<String> ipList) {
        if (TextUtils.isEmpty(host) && ipList == null)
            return "empty";

        List<String> allIps = new ArrayList<>();
        if (!TextUtils.isEmpty(host))
            allIps.add(host);
        if (ipList != null && ipList.size() > 0)
            allIps.addAll(ipList);
        return allIps.toString();
    }

    /**
     * Formats the addresses as their textual IPs for logging; null or empty input gives "empty".
     */
    public final String formatAddresses(List<InetAddress> addressList) {
        if (addressList == null || addressList.size() == 0)
            return "empty";
        List<String> ipList = new ArrayList<>();
        for (InetAddress address : addressList) {
            ipList.add(SensitiveApiGuard.getHostAddress(address));
        }
        return ipList.toString();
    }

    /**
     * IPv4-only path: the IPv4 HTTP DNS query fills the package, and resolveStaticIps turns the
     * strings into addresses for the host. It returns null when nothing is usable, which sends
     * lookupAll to local DNS; with ipStack 2 the IPv4 query is skipped.
     */
    public final Pair<DnsDetail, List<InetAddress>> lookupIpv4Downgrade(long loadId, int ipStack, String host) throws UnknownHostException {
        long startMs = TimeUtils.now();
        Map<String, String> extraMap = new HashMap<>();

        IPListPackage ipListPackage = new IPListPackage();
        fillIpv4FromHttpDns(ipStack, host, ipListPackage, extraMap);

        List<InetAddress> addressList = new ArrayList<>();
        List<String> ipv4List = null;
        if (ipListPackage.getIpv4() != null && ipListPackage.getIpv4().first != null) {
            ipv4List = ipListPackage.getIpv4().first;
            List<InetAddress> ipv4Addresses = HttpDns.resolveStaticIps(host, ipv4List, true);
            addressList.addAll(ipv4Addresses);
        }

        if (addressList.size() > 0) {
            Logger.i(TAG, "getIPV4Downgrade loadId:%d, ipStack:%d, cost:%d, host:%s, ipList:%s",
                    loadId, ipStack, TimeUtils.elapsed(startMs), host, joinHostAndIps("", ipv4List));
            //httpDns的ip也报TYPE_FROM_HTTPDNS
            return new Pair<>(new DnsDetail(HttpDns.HostIPMapType.TYPE_FROM_HTTPDNS.getValue(), UUID.randomUUID().toString(), extraMap), addressList);
        }
        return null;
    }

    /**
     * Returns at most one IPv6 address followed by the addresses resolveStaticIps yields for the
     * IPv4 list. For example, IPv6 candidates [x6, y6] and IPv4 [a4, b4] give [x6 or y6, a4, b4].
     */
    public final Pair<DnsDetail, List<InetAddress>> lookupIpv6(long loadId, int ipStack, String host) throws UnknownHostException {
        long startMs = TimeUtils.now();
        Map<String, String> extraMap = new HashMap<>();

        IPListPackage ipListPackage = new IPListPackage();
        // When IPv6-first DNS is on and ipStack is neither 1 nor 2, one combined query is made and
        // split by address family, and both halves share its expired flag. Otherwise separate IPv6
        // and IPv4 queries are made, and ipStack may skip either one.
        if (ImageFlowControl.getInstance().isIpv6FirstDns() && ipStack != 1 && ipStack != 2) {
            long timeout = GlideOptimizeParams.getInstance().getHttpDnsTimeout();
            DomainInfo domainInfo = DnsCache.getInstance().getDomainInfoWithExpireFlag(host, false, false,
                    2, true, timeout, true);
            //6、4分开放
            if (domainInfo != null) {
                // An empty combined answer leaves both lists unset, but its extraMap is still
                // merged.
                if (!EmptyChecks.isCollectionEmpty(domainInfo.ip)) {
                    List<String> ipv6List = new ArrayList<>();
                    List<String> ipv4List = new ArrayList<>();
                    for (String ip : domainInfo.ip) {
                        if (IpAddressUtils.isIpv6(ip)) {
                            ipv6List.add(ip);
                        } else {
                            ipv4List.add(ip);
                        }
                    }
                    ipListPackage.setIpv6(new Pair<>(ipv6List, domainInfo.expired));
                    ipListPackage.setIpv4(new Pair<>(ipv4List, domainInfo.expired));
                }
                if (domainInfo.extraMap != null)
                    extraMap.putAll(domainInfo.extraMap);
            }
        } else {
            fillIpv6FromHttpDns(ipStack, host, ipListPackage, extraMap);
            fillIpv4FromHttpDns(ipStack, host, ipListPackage, extraMap);
        }

        List<InetAddress> addressList = new ArrayList<>();
        String randomIpv6IncludeColon = "";
        // Only one IPv6 candidate is used, picked through WeightedSampler, and it is dropped if it
        // is not a valid IPv6 literal.
        if (ipListPackage.getIpv6() != null && ipListPackage.getIpv6().first != null && ipListPackage.getIpv6().first.size() > 0) {
            List<String> candidateList = ipListPackage.getIpv6().first;
            int randomIndex = WeightedSampler.getInstance().nextRandomInt(candidateList.size());
            randomIpv6IncludeColon = candidateList.get(randomIndex);
            InetAddress address = parseIpv6(randomIpv6IncludeColon);
            if (address != null) {
                addressList.add(address);
            }
        }

        List<String> ipv4List = null;
        if (ipListPackage.getIpv4() != null && ipListPackage.getIpv4().first != null) {
            ipv4List = ipListPackage.getIpv4().first;
            // Unlike the IPv6 pick, the whole IPv4 list is passed on.
            List<InetAddress> ipv4Addresses = HttpDns.resolveStaticIps(host, ipv4List, true);
            addressList.addAll(ipv4Addresses);
        }

        if (addressList.size() > 0) {
            Logger.i(TAG, "getIPV6 loadId:%d, ipStack:%d, cost:%d, host:%s, ipList:%s",
                    loadId, ipStack, TimeUtils.elapsed(startMs), host, joinHostAndIps(randomIpv6IncludeColon, ipv4List));
            // 只要拿到了httpDns ip, 都报TYPE_FROM_HTTPDNS
            return new Pair<>(new DnsDetail(HttpDns.HostIPMapType.TYPE_FROM_HTTPDNS.getValue(), UUID.randomUUID().toString(), extraMap), addressList);
        }
        return null;
    }

    /**
     * Only IPv6 literals reach InetAddress.getByName, so it parses the string instead of
     * performing a name lookup; any other string yields null.
     */
    public final InetAddress parseIpv6(String ipIncludeColon) throws UnknownHostException {
        if (IpAddressUtils.isIpv6Literal(ipIncludeColon)) {
            return InetAddress.getByName(ipIncludeColon);
        }
        return null;
    }

    /**
     * Skipped when ipStack is 2. Otherwise it overwrites the package's IPv4 slot with the HTTP DNS
     * answer and merges that answer's extra fields into extraMap, which the caller returns inside
     * DnsDetail.
     */
    public final void fillIpv4FromHttpDns(int ipStack, String host, IPListPackage ipListPackage, @NonNull Map<String, String> extraMap) {
        if (ipStack == 2)
            return;
        long timeout = GlideOptimizeParams.getInstance().getHttpDnsTimeout();
        DomainInfo domainInfo = DnsCache.getInstance().getDomainInfo(host, false, false, 0, true, timeout);
        if (domainInfo != null) {
            ipListPackage.setIpv4(new Pair<>(domainInfo.ip, domainInfo.expired));
            if (domainInfo.extraMap != null)
                extraMap.putAll(domainInfo.extraMap);
        }
    }

    /**
     * Mirror of fillIpv4FromHttpDns for the IPv6 slot, skipped when ipStack is 1.
     */
    public final void fillIpv6FromHttpDns(int ipStack, String host, IPListPackage ipListPackage, @NonNull Map<String, String> extraMap) {
        if (ipStack == 1)
            return;
        long timeout = GlideOptimizeParams.getInstance().getHttpDnsTimeout();
        DomainInfo domainInfo = DnsCache.getInstance().getDomainInfo(host, false, false, 1, true, timeout);
        if (domainInfo != null) {
            ipListPackage.setIpv6(new Pair<>(domainInfo.ip, domainInfo.expired));
            if (domainInfo.extraMap != null)
                extraMap.putAll(domainInfo.extraMap);
        }
    }

    /**
     * Runs on the worker thread. It stores the system resolver's answer, or its exception in the
     * one-element array, and counts down in finally so the waiting thread wakes even on an
     * unexpected exception.
     */
    public static void lookupLocal(String host, List<List<InetAddress>> addresses, UnknownHostException[] unknownHostEList, CountDownLatch countDownLatch) {
        try {
            addresses.add(Dns.SYSTEM.lookup(host));
        } catch (UnknownHostException e) {
            unknownHostEList[0] = e;
        } finally {
            countDownLatch.countDown();
        }
    }

    /**
     * The system lookup runs on the image local-DNS executor while this thread waits on the latch
     * for at most the configured local DNS timeout in milliseconds.
     */
    public final Pair<DnsDetail, List<InetAddress>> lookupLocalDns(long loadId, String host, int ipStack) throws UnknownHostException {
        long startMs = TimeUtils.now();

        List<List<InetAddress>> nsRecordsList = new ArrayList<>();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        boolean isInterrupted = false;
        UnknownHostException[] unknownHostEList = new UnknownHostException[]{null};
        Future<?> future = ThreadPoolProxy.getInstance().getTaskExecutor(SubThreadBiz.ImageLocalDns).submitTask("IPV6PreferentialDns#localDnsLookup", () -> lookupLocal(host, nsRecordsList, unknownHostEList, countDownLatch));


        try {
            // On timeout, await returns without throwing, so a timeout is detected below by the
            // still-empty result list.
            countDownLatch.await(GlideOptimizeParams.getInstance().getLocalDnsTimeout(), TimeUnit.MILLISECONDS);
            if (unknownHostEList[0] != null) {
                Logger.w(TAG, "localDnsLookup unknownHostE, loadId:%d, ipStack:%d, cost:%d, host:%s", loadId, ipStack, TimeUtils.elapsed(startMs), host);
                // The InterruptedException handler does not catch this, so a resolver failure
                // leaves the method unchanged.
                throw unknownHostEList[0];
            }
        } catch (InterruptedException e) {
            isInterrupted = true;
        }
        // No answer means a timeout or an interruption; cancel(true) interrupts the lookup if it
        // is still running.
        if (nsRecordsList.size() == 0) {
            if (!future.isDone()) {
                boolean cancelResult = future.cancel(true);
                Logger.i(TAG, "localDns future.cancel, loadId:%d, cancelResult:%b, ipStack:%d, host:%s", loadId, cancelResult, ipStack, host);
            }
            if (isInterrupted) {
                Logger.w(TAG, "localDns isInterrupted loadId:%d, ipStack:%d, cost:%d, host:%s", loadId, ipStack, TimeUtils.elapsed(startMs), host);
                throw new UnknownHostException(host);
            }
        }

        // Reached with an empty list after a plain timeout. That case also ends as
        // UnknownHostException, which lookupAll passes to its caller because local DNS is the last
        // stage.
        if (nsRecordsList.size() < 1)
            throw new UnknownHostException(host);
        //重排序localDns的ips为：ipv6、ipv4交叉顺序
        Pair<Boolean, List<InetAddress>> isReorderPair = reorderLocalIps(nsRecordsList.get(0));
        Logger.i(TAG, "localDns loadId:%d, ipStack:%d, isReorder:%b, cost:%d, host:%s, ipList:%s",
                loadId, ipStack, isReorderPair.first, TimeUtils.elapsed(startMs), host, formatAddresses(isReorderPair.second));
        return new Pair<>(new DnsDetail(HttpDns.HostIPMapType.TYPE_FROM_DNS.getValue(), UUID.randomUUID().toString(), new HashMap<>()), isReorderPair.second);
    }

    /**
     * 返回的Pair 的Boolean标识是否排序过，true：ip数组时重排后的结果；false：ip数组时原始dns返回
     */
    public final Pair<Boolean, List<InetAddress>> reorderLocalIps(List<InetAddress> inetAddressList) {
        // Lists of two or fewer addresses are returned unchanged, with false.
        if (inetAddressList != null && inetAddressList.size() > 2) {
            long startMs = TimeUtils.now();
            List<String> ipv6List = new ArrayList<>();
            List<String> ipv4List = new ArrayList<>();
            int maxParallelRequest = ConfigurationManager.getInstance().getParallelRequestConfig().getParallelRequestCount();
            // index counts only addresses with a non-empty textual form, so null or blank entries
            // do not change which address counts as first or second.
            int index = -1;
            boolean isFirstIpv6 = false;
            boolean isSecondIpv4 = false;
            for (InetAddress address : inetAddressList) {
                if (address == null || TextUtils.isEmpty(SensitiveApiGuard.getHostAddress(address))) {
                    continue;
                }
                index++;
                String ipStr = SensitiveApiGuard.getHostAddress(address);
                boolean currentIpv4 = IpAddressUtils.isIpv4(ipStr);
                if (index == 0) {
                    isFirstIpv6 = !currentIpv4;
                }
                if (index == 1) {
                    isSecondIpv4 = currentIpv4;
                }
                // 已是ipv6、ipv4交叉顺序，返回原始dns结果
                if (isFirstIpv6 && isSecondIpv4) {
                    return new Pair<>(false, inetAddressList);
                }
                if (currentIpv4) {
                    ipv4List.add(ipStr);
                } else {
                    ipv6List.add(ipStr);
                }

                // Collection stops once maxParallelRequest IPv6 addresses and at least one IPv4
                // address are held; any addresses after that point are left out of the reordered
                // list.
                if (ipv6List.size() >= maxParallelRequest && ipv4List.size() > 0) {
                    break;
                }

            }

            int ipv6Size = ipv6List.size();
            int ipv4Size = ipv4List.size();
            // Both address families are required; a list holding only one family is returned
            // unchanged, with false.
            if (ipv6Size > 0 && ipv4Size > 0) {
                List<InetAddress> orderedList = new ArrayList<>();
                try {
                    //第一个为ipv6，第2个为ipv4
                    orderedList.add(InetAddress.getByName(ipv6List.get(0)));
                    orderedList.add(InetAddress.getByName(ipv4List.get(0)));
                    // After the leading pair, the remaining IPv6 addresses follow and then the
                    // remaining IPv4 ones; each loop stops after index maxParallelRequest. With
                    // maxParallelRequest 2 and input [A6, B6, C6, D4], collection stops at D4 and
                    // the result is [A6, D4, B6, C6] with true.
                    if (ipv6Size > 1) {
                        for (int i = 1; i < ipv6Size; i++) {
                            orderedList.add(InetAddress.getByName(ipv6List.get(i)));
                            if (i >= maxParallelRequest)
                                break;
                        }
                    }
                    if (ipv4Size > 1) {
                        for (int i = 1; i < ipv4Size; i++) {
                            orderedList.add(InetAddress.getByName(ipv4List.get(i)));
                            if (i >= maxParallelRequest)
                                break;
                        }
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "reorder localDns ip occur e:" + e);
                    return new Pair<>(false, inetAddressList);
                }
                Logger.d(TAG, "localDns after reorder, cost:" + TimeUtils.elapsed(startMs));
                return new Pair<>(true, orderedList);
            }
        }
        return new Pair<>(false, inetAddressList);
    }


    /**
     * Does nothing without an ImageInfo2, so lookups made through lookup(String) record no stage.
     */
    public final void setLookupStage(@Nullable ImageInfo2 imageInfo2, @NonNull String lookupStage) {
        if (imageInfo2 != null) {
            imageInfo2.lookupStage = lookupStage;
        }
    }
}
