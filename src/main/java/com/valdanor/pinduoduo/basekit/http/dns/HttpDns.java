/*
 * Resolves a hostname to addresses for an OkHttp call by trying a fixed series of sources and
 * returning the first that yields addresses, together with a DnsDetail naming the source.
 * lookupAll tries these in turn: per-request pre-resolved IPs, the debug resolver, the
 * multi-active list, cached addresses, DnsCache entries, config-map IPs, system DNS, the config
 * map again and the hardcode map. Literal IP lists from these sources pass through mergeIps, which
 * orders IPv4 and IPv6 entries. Source codes and a per-call query id are written into the call's
 * DnsTrace record. Lookups that reach DnsCache or later sources are timed and reported through
 * reportDnsPerformance.
 */
package com.valdanor.pinduoduo.basekit.http.dns;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.file.SensitiveApiGuard;
import callinfo.CallRecord;
import app.debughost.DebugHostResolver;
import app.network.DnsDetail;
import app.network.DnsResolver;
import app.report4.CustomReport;
import app.tag.RequestTags;
import app.tracker.TrackerHolder;
import iputil.IpAddressUtils;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.net_base.hera.model.Options;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Request;

/**
 * httpdns查询
 */
public class HttpDns implements DnsResolver {

    /**
     * Log tag shared by every Logger call in this class except the start log in lookupAll, which
     * repeats the same literal.
     */
    private static final String TAG = "Pdd.HttpDns";

    /**
     * Source codes for a lookup result; getValue, not the ordinal, is what goes into DnsDetail,
     * the trace record's dnsType and the performance report, and declaration order does not follow
     * the values (GSLB is 1, NONE is 0, LOCAL_DEBUG is 5).
     */
    public enum HostIPMapType {
        //未命中
        TYPE_NONE(0),
        //hardcode ip
        TYPE_FROM_HARD_CODE (6),
        //配置中心下发
        TYPE_FROM_CONFIG (7),
        //系统dns
        TYPE_FROM_DNS (3),
        //longlink查询
        TYPE_FROM_LONGLINK (8),
        //httpdns取回来的
        TYPE_FROM_HTTPDNS (2),
        //gslb查询
        TYPE_FROM_GSLB (1),
        //本地debug
        TYPE_FROM_LOCAL_DEBUG (5);

        /**
         * Numeric code reported for this source, fixed by the constructor.
         */
        private int value;

        HostIPMapType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }



    /**
     * 本地配置下发的IP地址
     */
    public static ConcurrentHashMap<String, ArrayList<String>> HOST_IP_MAP_FROM_CONFIG =
            new ConcurrentHashMap<String, ArrayList<String>>() {{
                // Host-to-IP lists filled by an anonymous-subclass initializer; lookupAll reads
                // this map before system DNS when preferConfigIpToDnsIp is true and again as the
                // fallback after system DNS, so changing an entry changes both paths.
                put("api.shop.example", new ArrayList<String>() {{
                    add("203.0.113.1");
                    add("203.0.113.2");
                    add("203.0.113.3");
                    add("203.0.113.4");
                    add("203.0.113.5");
                    add("203.0.113.6");
                    add("203.0.113.7");
                    add("203.0.113.8");
                }});

                put("meta.shop.example", new ArrayList<String>() {{
                    add("203.0.113.1");
                    add("203.0.113.2");
                    add("203.0.113.3");
                    add("203.0.113.4");
                    add("203.0.113.5");
                    add("203.0.113.6");
                    add("203.0.113.7");
                    add("203.0.113.8");
                }});

                put("m.shop-net.example", new ArrayList<String>() {{
                    add("203.0.113.1");
                    add("203.0.113.2");
                    add("203.0.113.3");
                    add("203.0.113.4");
                    add("203.0.113.5");
                    add("203.0.113.6");
                    add("203.0.113.7");
                    add("203.0.113.8");
                }});

            }};

    public ConcurrentHashMap<String, CopyOnWriteArrayList<String>> hostIpCache = new ConcurrentHashMap<>();

    //hardcode的IP
    public static ConcurrentHashMap<String, ArrayList<String>> LOCAL_HOST_IP_MAP = null;

    /**
     * Joins with a comma after every element, so ["a","b"] gives "a,b," and an empty list gives
     * ""; used only for log text.
     */
    public static String joinStrings(List<String> input) {
        if (input == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String s : input) {
            sb.append(s).append(",");
        }

        return sb.toString();
    }

    @Nullable
    public static String getRequestPath(@Nullable Call call) {
        // Returns "" when there is no call, request or URL, but null if reading them throws; the
        // result is passed to isGslbEnabled as the request path.
        try {
            if (call == null || call.request() == null || call.request().url() == null) {
                return "";
            }

            return call.request().url().encodedPath();
        } catch (Throwable e) {
            Logger.e(TAG, "getPathFromCall:%s", e.getMessage());
            return null;
        }
    }

    /**
     * Same trailing-comma format as joinStrings, with each address rendered through
     * SensitiveApiGuard; the result is both logged and sent as the "ips" field of the performance
     * report.
     */
    public static String joinAddresses(List<InetAddress> input) {
        if (input == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (InetAddress addr : input) {
            sb.append(SensitiveApiGuard.getHostAddress(addr)).append(",");
        }

        return sb.toString();
    }

    /**
     * Input must not be null, since it is iterated directly; order is kept so the DNS answer order
     * survives into filtering and merging.
     */
    public static List<String> toIpStrings(List<InetAddress> input) {
        List<String> ips = new LinkedList<>();
        for (InetAddress address : input) {
            ips.add(SensitiveApiGuard.getHostAddress(address));
        }

        return ips;
    }

    /**
     * Sends report id 10095 only while the AB flag is on (the call passes true as its default);
     * host and ips become the string "null" when null, ipType is sent as text and resolveCost as a
     * timing in milliseconds.
     */
    public static void reportDnsPerformance(String hostName, String ips, int ipType, long resolveCost) {
        if (AbTest.instance().isFlowControl("ab_monitor_dns_performance_4730", true)) {
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("host", hostName == null ? "null" : hostName);
            reportMap.put("ips", ips == null ? "null" : ips);
            reportMap.put("ipType", "" + ipType);


            Map<String, Long> LongMap = new HashMap<>();
            LongMap.put("resolveCost", resolveCost);

            /**
             * 创建builder，将上面准备好的数据放进去
             */

            CustomReport customReport = new CustomReport.Builder().
                    withReportId(10095L).
                    withExtras(reportMap).
                    withTimings(LongMap).build();

            TrackerHolder.getEventTracker().reportCommon(customReport);
            Logger.d(TAG, "monitorDns groupId:%d, reportMap:%s, LongMap:%s", 10095, reportMap, LongMap);
        }
    }

    /**
     * Shuffles the caller's list in place when asked, then keeps only entries IpAddressUtils
     * accepts; invalid entries are logged and skipped, so the result can be shorter than the input
     * or empty.
     */
    @Deprecated
    public static List<InetAddress> resolveStaticIps(String hostName, List<String> ips, boolean shuffle) throws UnknownHostException {
        List<InetAddress> result = new ArrayList<>();

        if (ips != null && ips.size() > 0) {
            if (shuffle) {
                Collections.shuffle(ips);
            }

            for (String ip : ips) {
                if (IpAddressUtils.isValidIp(ip)) {
                    result.add(InetAddress.getByName(ip));
                    continue;
                }

                Logger.e(TAG, "invalid ip hostname:" + hostName + " ip:" + ip);
            }
        }

        return result;
    }


    /**
     * Splits literal IPs into IPv4 and IPv6 lists and orders them. With v4 [A,B,C] and v6 [X]:
     * IPv6-first gives X,A,B,C; mode IPV4IPV6IPV4IPV6 gives A,X,B,C; mode IPV4IPV4IPV4IPV6 gives
     * A,B,C,X; any other mode gives A,B,C, and uses X only when there is no IPv4. A null or empty
     * input yields an empty list, never null.
     */
    public static List<InetAddress> mergeIps(boolean isAssistIPV6Enabled, int mergeModeWhenNotAssistIPV6,
                                             boolean shuffle, String hostName, List<String> staticIps) throws UnknownHostException {
        List<InetAddress> mergeIps = new ArrayList<>();
        List<InetAddress> staticIpv4IpList = new ArrayList<>();
        List<InetAddress> assistIpv6IpList = new ArrayList<>();

        if (staticIps != null && staticIps.size() > 0) {
            for (String ip : staticIps) {
                // Empty entries and strings that are neither IPv4 nor IPv6 are logged and dropped
                // rather than failing the lookup.
                if (!TextUtils.isEmpty(ip)) {
                    if (IpAddressUtils.isIpv4(ip)) {
                        staticIpv4IpList.add(InetAddress.getByName(ip));
                        continue;
                    }

                    if (IpAddressUtils.isIpv6(ip)) {
                        assistIpv6IpList.add(InetAddress.getByName(ip));
                        continue;
                    }

                    Logger.e(TAG, "invalid ip hostname:" + hostName + " ip:" + ip);
                } else {
                    Logger.e(TAG, "invalid ip hostname:" + hostName + " ip is null");
                }


            }

            // Each family is shuffled on its own, so the family ordering chosen below still holds
            // after shuffling.
            if (shuffle) {
                if (staticIpv4IpList.size() > 0) {
                    Collections.shuffle(staticIpv4IpList);
                }

                if (assistIpv6IpList.size() > 0) {
                    Collections.shuffle(assistIpv6IpList);
                }
            }

            // The loops run to the longer list's length and skip indexes past the shorter one;
            // with 3 IPv4 and 1 IPv6, only i=0 adds an IPv6 entry.
            int count = Math.max(staticIpv4IpList.size(), assistIpv6IpList.size());

            if (isAssistIPV6Enabled) {
                for (int i = 0; i < count; i++) {
                    if (i < assistIpv6IpList.size()) {
                        mergeIps.add(assistIpv6IpList.get(i));
                    }

                    if (i < staticIpv4IpList.size()) {
                        mergeIps.add(staticIpv4IpList.get(i));
                    }
                }
            } else {
                // mergeModeWhenNotAssistIPV6 is compared only here, so it has no effect whenever
                // isAssistIPV6Enabled is true.
                if (mergeModeWhenNotAssistIPV6 == IpControlLogic.MergeMode.IPV4IPV6IPV4IPV6.getValue()) {
                    for (int i = 0; i < count; i++) {
                        if (i < staticIpv4IpList.size()) {
                            mergeIps.add(staticIpv4IpList.get(i));
                        }

                        if (i < assistIpv6IpList.size()) {
                            mergeIps.add(assistIpv6IpList.get(i));
                        }
                    }
                } else if (mergeModeWhenNotAssistIPV6 == IpControlLogic.MergeMode.IPV4IPV4IPV4IPV6.getValue()) {
                    if (!staticIpv4IpList.isEmpty()) {
                        mergeIps.addAll(staticIpv4IpList);
                    }

                    if (!assistIpv6IpList.isEmpty()) {
                        mergeIps.addAll(assistIpv6IpList);
                    }
                } else {
                    if (!staticIpv4IpList.isEmpty()) {
                        mergeIps.addAll(staticIpv4IpList);
                    }

                    // 如果ipv4为空则返回ipv6
                    if (mergeIps.isEmpty()) {
                        if (!assistIpv6IpList.isEmpty()) {
                            mergeIps.addAll(assistIpv6IpList);
                        }
                    }
                }
            }
        }

        return mergeIps;

    }

    @Override
    @NonNull
    public Pair<DnsDetail, List<InetAddress>> lookupAll(String hostName, @Nullable Call call) throws UnknownHostException {
        // record may be null, for example when lookup() passes no call; every write to it below is
        // guarded.
        CallRecord.DnsTrace record = RequestTags.getRequestConfigBuilder(call);

        // dnsQueryId为每次lookup调用的id
        String dnsQueryId = UUID.randomUUID().toString();
        if (record != null) {
            record.dnsQueryId = dnsQueryId;
        }

        // These per-host settings are read once here and reused by every mergeIps call in this
        // lookup.
        boolean isAssistIPV6Enabled = IpControlLogic.getInstance().isIpv6First(hostName);
        int mergeModeWhenNotAssistIPV6 = IpControlLogic.getInstance().getMergeMode(hostName);
        int dualStackIpType = HttpDnsDelegateProvider.getInstance().getIpStackType();
        boolean shuffle = IpControlLogic.getInstance().isShuffle(hostName);

        // ip栈类型为2, 或为3且开启ipv6优先时, 优先使用ipv6
        boolean isIpV6FirstStrategy = (dualStackIpType == 2) ||
                (isAssistIPV6Enabled && dualStackIpType == 3);

        Logger.i("Pdd.HttpDns", "start dns host:%s,ipv6First:%s,mergeModeWhenNotIpv6First:%d,ipStackType:%d,shuffle:%s,realIpv6First:%s",
                hostName,
                isAssistIPV6Enabled,
                mergeModeWhenNotAssistIPV6,
                dualStackIpType,
                shuffle,
                isIpV6FirstStrategy
        );

        // mergeIps receives isIpV6FirstStrategy, not the raw per-host flag: stack type 2 puts IPv6
        // first regardless, and type 3 does so only when the host is IPv6-first. Pre-resolved IPs
        // from the request's Options win over every other source and are reported as
        // TYPE_FROM_HARD_CODE (6); if none of them parse, lookup falls through.
        List<String> optionsIps = getOptionsIps(call, hostName);
        if (optionsIps != null && optionsIps.size() > 0) {
            List<InetAddress> mergeIps = mergeIps(isIpV6FirstStrategy, mergeModeWhenNotAssistIPV6, shuffle, hostName, new ArrayList<>(optionsIps));
            if (mergeIps != null && mergeIps.size() > 0) {
                if (record != null) {
                    record.dnsType = String.valueOf(HostIPMapType.TYPE_FROM_HARD_CODE.getValue());
                }
                Logger.i(TAG, "ipType:%s, host:%s preResolveIps lookup result:%s", HostIPMapType.TYPE_FROM_HARD_CODE, hostName, joinAddresses(mergeIps));
                return new Pair<>(new DnsDetail(HostIPMapType.TYPE_FROM_HARD_CODE.getValue(), dnsQueryId, new HashMap<>()), mergeIps);
            }
        }



        // 强制调试IP列表
        if (DebugHostResolver.getInstance().isEnabled()) {
            // Any non-null list from the debug resolver is returned as is, without merging,
            // filtering, the hook or a performance report.
            List<InetAddress> debugIps = DebugHostResolver.getInstance().resolve(hostName);
            if (debugIps != null ) {
                Logger.i(TAG, "hit force debug ip:" + debugIps.toString());

                if (record != null) {
                    record.dnsType = String.valueOf(HostIPMapType.TYPE_FROM_LOCAL_DEBUG.getValue());
                }

                return new Pair<>(new DnsDetail(HostIPMapType.TYPE_FROM_LOCAL_DEBUG.getValue(), dnsQueryId, new HashMap<>()), debugIps);
            }
        }


        // The multi-active list is used only when the call's shardGroup equals this hostName; its
        // result is reported as GSLB (1), and the call's extraInfo is carried into the DnsDetail.
        if (call != null) {
            Request request = call.request();
            CallRecord callRecord = RequestTags.getRequestConfig(call);
            String shardGroup = "";
            if (callRecord != null && callRecord.multiActiveInfo != null) {
                shardGroup = callRecord.multiActiveInfo.shardGroup;
            }

            if (request != null && TextUtils.equals(shardGroup, hostName) && callRecord != null && callRecord.multiActiveInfo != null) {
                List<String> multiActiveHost = callRecord.multiActiveInfo.preLoadBizListExt;

                if (multiActiveHost != null && multiActiveHost.size() > 0) {
                    List<InetAddress> addresses = mergeIps(isIpV6FirstStrategy, mergeModeWhenNotAssistIPV6, shuffle, hostName, multiActiveHost);
                    if (addresses != null && addresses.size() > 0) {
                        Logger.i(TAG, "ipType:%s, host:%s multiActive lookup result:%s", HostIPMapType.TYPE_FROM_GSLB, hostName, joinAddresses(addresses));

                        if (record != null) {
                            record.dnsType = String.valueOf(HostIPMapType.TYPE_FROM_GSLB.getValue());
                        }


                        return new Pair<>(new DnsDetail(HostIPMapType.TYPE_FROM_GSLB.getValue(), dnsQueryId, callRecord.extraInfo), addresses);
                    }
                }
            }
        }


        // Only triggers a GSLB request; its return is not read here, and any Throwable is logged,
        // so lookup always continues to the next source.
        if (HttpDnsDelegateProvider.getInstance().isGslbEnabled(hostName, getRequestPath(call))) {
            long gslbRequestStartTime = System.currentTimeMillis();
            try {

                CallRecord callRecord = RequestTags.getRequestConfig(call);
                String proxyTid = "";
                String bizCode = "";
                String bizUnit = "";
                List<String> gatewayIds = new ArrayList<>();

                if (callRecord != null && callRecord.multiActiveInfo != null) {
                    proxyTid = callRecord.multiActiveInfo.shardKey;
                    bizCode = callRecord.multiActiveInfo.shardValue;
                    bizUnit = callRecord.multiActiveInfo.bizUnit;
                    gatewayIds = callRecord.multiActiveInfo.preLoadBizList;
                }


                // 触发gslb查询
                HttpDnsDelegateProvider.getInstance().requestGslb(hostName, proxyTid, bizCode, bizUnit, gatewayIds, isIpV6FirstStrategy);

                long cost = System.currentTimeMillis() - gslbRequestStartTime;
                Logger.i(TAG, "host:%s,gslbIps is null,cost:%d", hostName, cost);
            } catch (Throwable throwable) {
                Logger.i(TAG, "error:%s", throwable.getMessage());
            }
        }

        //当前为force cold start 或者当前HostName 为强制冷启动
        boolean preferConfigIpToDnsIp = HttpDnsDelegateProvider.getInstance().preferConfigIpToDnsIp(hostName);

        // When config IPs are preferred, cached addresses are skipped and the config map is tried
        // ahead of system DNS further down.
        List<InetAddress> dnsIps = null;
        if (!preferConfigIpToDnsIp) {
            dnsIps = HttpDnsDelegateProvider.getInstance().getCachedAddresses(hostName);
        } else {
            Logger.w(TAG, "cold start ignore hostName:%s ipv6 feature!", hostName);
        }


        // Cached addresses return at once as TYPE_FROM_DNS (3) with a null extra map, skipping
        // merge, filtering, the hook and reporting.
        if (dnsIps != null && dnsIps.size() > 0) {
            if (record != null) {
                record.dnsType = String.valueOf(HostIPMapType.TYPE_FROM_DNS.getValue());
            }
            return new Pair<>(new DnsDetail(HostIPMapType.TYPE_FROM_DNS.getValue(), dnsQueryId, null), dnsIps);
        }

        // Timing starts here, so the reported resolveCost covers DnsCache and later sources only,
        // not the earlier ones.
        long startResolveTime = System.currentTimeMillis();


        Map<String, String> extraMap = null;



        // Default source code; each branch below overwrites it with the source that produced ips.
        HostIPMapType ipType = HostIPMapType.TYPE_FROM_HTTPDNS;

        // 校验httpdns结果
        DomainInfo domainInfo = null;
        // DnsCache is consulted only when it is enabled or the app is in the foreground; otherwise
        // domainInfo stays null and the fallback chain runs.
        if (DnsCache.getInstance().isEnabled() || HttpDnsDelegateProvider.getInstance().isForeground()) {
            boolean allowExpired = IpControlLogic.getInstance().isAllowExpired(hostName);
            boolean expireCheckEnabled = IpControlLogic.getInstance().isSyncForHttpDns(hostName);

            // assistIPV6 开关开启
            if (isIpV6FirstStrategy) {
                // ipv6 优先 从DNS 中获取
                domainInfo = DnsCache.getInstance().getDomainInfoWithExpireFlag(hostName, allowExpired, false, 2, expireCheckEnabled, 0L, true);
                if (domainInfo != null) {
                    extraMap = domainInfo.extraMap;
                    Logger.i(TAG, "IPV6 First host:" + hostName + " domainInfo:" + domainInfo);
                }
            }

            if (domainInfo == null || domainInfo.ip == null || domainInfo.ip.size() == 0) {
                // ipv6 优优先失败, 或者当前ipv4 优先, 都从 DNS 查询 IPv4
                domainInfo = DnsCache.getInstance().getDomainInfoWithExpireFlag(hostName, allowExpired, false, 0, expireCheckEnabled, 0L, false);
                if (domainInfo != null) {
                    extraMap = domainInfo.extraMap;
                }
            }

            // Filtering can empty the list; the non-empty check on the labeled block then sends
            // lookup on to the fallback sources.
            if (domainInfo != null && domainInfo.ip != null) {
                domainInfo.ip = DnsFilterManager.filterDnsResult(HostIPMapType.TYPE_FROM_HTTPDNS, hostName, domainInfo.ip);
                if (domainInfo.ip == null || domainInfo.ip.isEmpty()) {
                    // 过滤之后, 发现全是错误IP.
                    Logger.e(TAG, "lookup hostname:%s, httpDnsIpInvalid", hostName);
                }
            }
        }

        // 优先查询ip结果
        List<InetAddress> ips = null;

        // Labeled block: each fallback that yields IPs sets ipType and ips and breaks out to the
        // hook step, so later sources are never consulted once one succeeds.
        resolve:
        if (domainInfo != null && domainInfo.ip != null && domainInfo.ip.size() != 0) {
            ipType = HostIPMapType.TYPE_FROM_HTTPDNS;

            notifyListener(HostIPMapType.TYPE_FROM_HTTPDNS, hostName, domainInfo.ip);
            ips = mergeIps(isIpV6FirstStrategy, mergeModeWhenNotAssistIPV6, shuffle, hostName, domainInfo.ip);
        } else {
            // This branch is the only place preferConfigIpToDnsIp changes ordering here: the
            // config map is tried before system DNS; if it has no list for the host, the normal
            // order follows.
            if (preferConfigIpToDnsIp) {
                if (HOST_IP_MAP_FROM_CONFIG != null) {
                    List<String> ipList = HOST_IP_MAP_FROM_CONFIG.get(hostName);
                    
                    if (ipList != null && ipList.size() > 0) {
                        // 添加概率判断
                        if (AbTest.instance().isFlowControl("ab_config_dns_result_shuffle_4930", false)) {
                            // Shuffles a copy, so the list held in HOST_IP_MAP_FROM_CONFIG keeps
                            // its order.
                            ipList = new ArrayList<>(ipList);
                            Collections.shuffle(ipList);
                        }
                        Logger.i(TAG, "host:%s, use preferConfigIps %s", hostName, joinStrings(ipList));

                        ipType = HostIPMapType.TYPE_FROM_CONFIG;

                        // mergeIps may shuffle again within each IP family when the per-host
                        // shuffle flag is set, independent of the AB shuffle above.
                        ips = mergeIps(isIpV6FirstStrategy, mergeModeWhenNotAssistIPV6, shuffle, hostName, ipList);
                        break resolve;
                    } else {
                        Logger.w(TAG, "preferConfigIpToDnsIp return true, but not used, HOST_IP_MAP_FROM_CONFIG:%s", HOST_IP_MAP_FROM_CONFIG);
                    }
                } else {
                    Logger.w(TAG, "preferConfigIpToDnsIp return true, but not used, HOST_IP_MAP_FROM_CONFIG:%s", HOST_IP_MAP_FROM_CONFIG);
                }
            }

            //首先LocalDns解析,其次配置中心下发ip,最后本地硬编码IP
            List<InetAddress> localInetAddresses = null;
            // System DNS failures are caught and logged so the config and hardcode fallbacks still
            // run.
            try {

                long startTime = SystemClock.elapsedRealtime();
                Logger.i(TAG, "start localDns:%s", hostName);
                localInetAddresses = Dns.SYSTEM.lookup(hostName);
                long consume = SystemClock.elapsedRealtime() - startTime;
                Logger.i(TAG, "end localDns:%s , cost:%s", hostName, consume);



            } catch (Exception e) {
                Logger.e(TAG, "hostname:" + hostName + "dns look up exception: " + Log.getStackTraceString(e));
            }

            // ipType is set to DNS before filtering; if filtering removes every IP, the config or
            // hardcode branch below overwrites it.
            if (localInetAddresses != null && localInetAddresses.size() > 0) {
                Logger.i(TAG, "host:%s, use dns ips:%s", hostName, joinAddresses(localInetAddresses));
                ipType = HostIPMapType.TYPE_FROM_DNS;
                List<String> dnsIpList = toIpStrings(localInetAddresses);
                dnsIpList = DnsFilterManager.filterDnsResult(HostIPMapType.TYPE_FROM_DNS, hostName, dnsIpList);
                if (dnsIpList != null && !dnsIpList.isEmpty()) {
                    notifyListener(HostIPMapType.TYPE_FROM_DNS, hostName, dnsIpList);
                    ips = mergeIps(isIpV6FirstStrategy, mergeModeWhenNotAssistIPV6, shuffle, hostName, dnsIpList);
                    break resolve;
                } else {
                    Logger.w(TAG, "host:%s has been filtered all ips", hostName);
                }
            }

            // 配置中心下发配置
            if (HOST_IP_MAP_FROM_CONFIG != null) {
                // Reached after system DNS fails; with preferred config IPs already tried, a host
                // listed here would have returned earlier, so this mainly serves the non-preferred
                // case.
                List<String> ipList = HOST_IP_MAP_FROM_CONFIG.get(hostName);

                if (ipList != null && ipList.size() > 0) {
                    Logger.i(TAG, "host:%s, use config center dispatched ips:%s, containAliyunIp:%s", hostName, joinStrings(ipList),
                            AliyunIpChecker.containsInvalidIp(ipList));

                    ipType = HostIPMapType.TYPE_FROM_CONFIG;

                    notifyListener(HostIPMapType.TYPE_FROM_CONFIG, hostName, ipList);

                    ips = mergeIps(isIpV6FirstStrategy, mergeModeWhenNotAssistIPV6, shuffle, hostName, ipList);
                    break resolve;
                }
            }

            // 加载hardcode ip
            if (LOCAL_HOST_IP_MAP != null) {
                // Last literal source; a host absent from both maps, or a null hardcode map,
                // leaves ips null.
                List<String> ipList = LOCAL_HOST_IP_MAP.get(hostName);

                if (ipList != null && ipList.size() > 0) {
                    Logger.w(TAG, "host:%s, use hardcode ips:%s, containAliyunIp:%s", hostName, joinStrings(ipList),
                            AliyunIpChecker.containsInvalidIp(ipList));

                    ipType = HostIPMapType.TYPE_FROM_HARD_CODE;

                    notifyListener(HostIPMapType.TYPE_FROM_HARD_CODE, hostName, ipList);

                    ips = mergeIps(isIpV6FirstStrategy, mergeModeWhenNotAssistIPV6, shuffle, hostName, ipList);
                    break resolve;
                }
            }

            // No source produced IPs; ipType goes back to HTTPDNS so a failure report carries code
            // 2, and ips stays null for the hook below.
            ipType = HostIPMapType.TYPE_FROM_HTTPDNS;
        }


        // hook处理
        ips = HttpDnsDelegateProvider.getInstance().hookLookupResult(hostName, ips);

        // The hook result decides success: an empty or null list is reported with ips
        // "UnknownHostException" and then thrown, so callers never receive null.
        if (ips == null || ips.isEmpty()) {
            //此api不允许返回null.
            long resolveCost = System.currentTimeMillis() - startResolveTime;
            Logger.e(TAG, "host:%s lookup null, resolveCost:%d", hostName, resolveCost);
            reportDnsPerformance(hostName, "UnknownHostException", ipType.getValue(), resolveCost);
            throw new UnknownHostException("host:" + hostName + " lookup null");
        }

        String ipsString = joinAddresses(ips);
        long resolveCost = System.currentTimeMillis() - startResolveTime;
        reportDnsPerformance(hostName, ipsString, ipType.getValue(), resolveCost);
        Logger.i(TAG, "ipType:%s, host:%s lookup result:%s, resovle cost:%s", ipType, hostName, ipsString, resolveCost);

        if (record != null) {
            record.dnsType = String.valueOf(ipType.getValue());
        }


        // extraMap comes from the DnsCache entry when one was read, even if a later source
        // answered; otherwise an empty map is used.
        return new Pair<>(new DnsDetail(ipType.getValue(), dnsQueryId, extraMap == null ? new HashMap<>() : extraMap), ips);
    }

    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        // Without a call there are no Options IPs, no multi-active list, no trace record and the
        // GSLB path check sees an empty path.
        return lookupAll(hostName, null).second;
    }



    /**
     * HttpRequest的options中设置的ip
     * @param call
     * @param hostName
     * @return
     */
    @Nullable
    public final List<String> getOptionsIps(@Nullable Call call, @NonNull String hostName) {
        // Returns null without a call or request, or when the request carries no Options tag;
        // otherwise the Options decide the per-host list.
        if (call == null || call.request() == null) {
            return null;
        }
        Options options = call.request().tag(Options.class);
        if (options != null) {
            return options.getPreResolveIpsForHost(hostName);
        }
        return null;
    }

    /**
     * Receives each source's filtered IP strings before merging, but only writes a debug log.
     */
    public final void notifyListener(final HostIPMapType type,
                                     final String hostname, final List<String> ips) {
        Logger.d(TAG, "notifyListener but listener null.");
    }
}
