/*
 * Builds the Titan networking configuration and converts header maps between plain maps and OkHttp
 * Headers. buildTitanNetworkConfig is the entry point: it combines the host entries from
 * getHostNetConfigs with buildNovaSetupConfig, which builds the GSLB and HTTP DNS configs, each
 * taking TTL values from buildDefaultTtlInfo and server lists, region code and version from
 * HttpConfig. The class holds no fields, so every call builds new objects. The remaining methods
 * pass foreground and app-info changes on to Titan.
 */
package com.valdanor.kuaituantuan.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.aidl.HeartBeatConfig;
import com.valdanor.basiccomponent.titan.aidl.TitanNetworkConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.HostNetConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StBannerConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StGslbConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StHttpDnsConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StNovaSetupConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StNovaTTLInfo;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class NetworkConfigHelper {

    /**
     * Adds one header line per value, so a repeated name is kept; for example {Accept: [a, b]}
     * yields two Accept lines. Every key must map to a non-null list. When
     * CollectionUtils2.isEmpty reports the map empty, the result is null rather than an empty
     * Headers.
     */
    public static Headers toOkHttpHeaders(@NonNull HashMap<String, ArrayList<String>> headers) {
        if (CollectionUtils2.isEmpty(headers)) {
            return null;
        }
        Headers.Builder builder = new Headers.Builder();
        for (String key : headers.keySet()) {
            ArrayList<String> strings = headers.get(key);
            for (String value : strings) {
                builder.add(key, value);
            }
        }
        return builder.build();
    }


    /**
     * Wraps each single value in a one-element list, so {Cookie: x} becomes {Cookie: [x]}; like
     * toOkHttpHeaders it returns null, not an empty map, when CollectionUtils2.isEmpty holds.
     */
    public static Map<String, List<String>> toMultiValueMap(@NonNull Map<String, String> headers) {
        if (CollectionUtils2.isEmpty(headers)) {
            return null;
        }
        Map<String, List<String>> result = new HashMap<>();
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            List<String> values = new ArrayList<>();
            values.add(value);
            result.put(key, values);
        }
        return result;
    }


    /**
     * KttAppInfo.isTestServer() picks the test pair or the production pair. Within a pair the
     * entries share their port lists and differ in the leading number, the address and the first
     * flag; both test entries use one host name.
     */
    public static HostNetConfig[] getHostNetConfigs() {
        if (KttAppInfo.isTestServer()) {
            return new HostNetConfig[]{
                    new HostNetConfig(1, "longlink-test.example",
                            new String[]{"203.0.113.1"},  //直接ip
                            new int[]{443, 80}, //端口
                            new String[0],
                            new int[]{443, 80}, true, false),
                    new HostNetConfig(2, "longlink-test.example", new String[]{"203.0.113.2"},
                            new int[]{443, 80}, new String[0],
                            new int[]{443, 80}, false, false)
            };
        }
        return new HostNetConfig[]{
                new HostNetConfig(1, "longlink-a.example",
                        new String[]{"203.0.113.3"},  //直接ip
                        new int[]{443, 80}, //端口
                        new String[0],
                        new int[]{443, 80}, true, false),
                new HostNetConfig(2, "longlink-b.example", new String[]{"203.0.113.4"},
                        new int[]{443, 80}, new String[0],
                        new int[]{443, 80}, false, false)
        };
    }

    /**
     * Starts from an empty IP memory map and no long-link hosts, takes the IP list from HttpConfig
     * and a fresh TTL info from buildDefaultTtlInfo.
     */
    public static StGslbConfig buildGslbConfig() {


        final HashMap<String, String> ipMemory = new HashMap<>();


        final String defaultScheme = "http";

        final String[] longLinkHost = new String[0];

        final int ipBanType = 4;

        final int portBanType = 1;

        final String priorityHost = "/d";

        StNovaTTLInfo ttlInfo = buildDefaultTtlInfo();
        // buildNovaSetupConfig reads these three ban configs back from the returned object instead
        // of building them a second time.
        final StBannerConfig ipBanConfig = new StBannerConfig(60 * 6, 60 * 12, 3, 10);
        final StBannerConfig portBanConfig = new StBannerConfig(3600, 7200, 6, 10);
        final StBannerConfig hostBanConfig = new StBannerConfig(60 * 10, 60 * 15, 10, 0);

        final int banQuickClosePolicy = 0;

        return new StGslbConfig(ipMemory,
                defaultScheme,
                HttpConfig.getIpList(),
                longLinkHost,
                ipBanType,
                portBanType,
                priorityHost,
                ttlInfo,
                ipBanConfig,
                portBanConfig,
                hostBanConfig,
                banQuickClosePolicy);


    }

    /**
     * Uses a single server address and the TTL info passed in; the path "/d" matches the
     * priorityHost set in buildGslbConfig.
     */
    public static StHttpDnsConfig buildHttpDnsConfig(StNovaTTLInfo httpDnsTtlInfo) {
        String servers[] = new String[]{"203.0.113.5"};
        StHttpDnsConfig config;
        HashMap<String, String> map;
        map = new HashMap<>();
        map.put("ttl", "1");
        map.put("id", "YOUR_HTTPDNS_ID");

        config = new StHttpDnsConfig("http", servers, "/d", "YOUR_HTTPDNS_KEY", map, httpDnsTtlInfo);

        return config;
    }

    public static StNovaSetupConfig buildNovaSetupConfig(Context context) {

        final StGslbConfig stGslbConfig = buildGslbConfig();
        final boolean useGslb = false;
        final boolean reportLongLinkOnly = false;
        final boolean usePublicDnsList = true;

        // HTTP DNS receives its own TTL info from a second buildDefaultTtlInfo call, separate from
        // the one inside the GSLB config.
        return new StNovaSetupConfig(stGslbConfig,
                useGslb,
                context.getFilesDir().getAbsolutePath(),
                ProcessUtils2.getProcessName(),
                HttpConfig.getRegionCode(),
                KttAppInfo.getUserAgentString(),
                HttpConfig.getConfigVersion(),
                AppBuildInfo2.getRealVersionName(),
                KttAppInfo.getPddId(),
                reportLongLinkOnly,
                usePublicDnsList,
                buildHttpDnsConfig(buildDefaultTtlInfo()),
                stGslbConfig.ipBannerConfig,
                stGslbConfig.portBannerConfig,
                stGslbConfig.hostBannerConfig,
                stGslbConfig.hostBanType);

    }

    /**
     * The multicast version id reuses the region code, and the heartbeat config is given -1 for
     * both numbers and an empty map.
     */
    public static TitanNetworkConfig buildTitanNetworkConfig(Context context) {
        HostNetConfig[] hostNetConfigs = getHostNetConfigs();
        StNovaSetupConfig stNovaSetupConfig = buildNovaSetupConfig(context);


        String[] hostArr = HttpConfig.getHostArray();

        String multiCastGateway = "https://api.service.example/api/multicast/sync";

        int multiCastverId = HttpConfig.getRegionCode();

        HeartBeatConfig heartBeatConfig = new HeartBeatConfig(-1, -1, new HashMap<>());

        return new TitanNetworkConfig(hostNetConfigs, stNovaSetupConfig, hostArr,
                multiCastGateway, multiCastverId, heartBeatConfig);
    }


    public static StNovaTTLInfo buildDefaultTtlInfo() {
        return new StNovaTTLInfo(60, 600, 600);
    }


    public static void setForeground(boolean foreground) {
        Titan.onForeground(foreground);
    }

    public static void notifyAppInfoChanged() {
        Titan.onAppInfoChange();
    }


    /**
     * Ignores the key and sends the same general notice as notifyAppInfoChanged;
     * notifyAppInfoChangedForValue below behaves the same way.
     */
    public static void notifyAppInfoChangedForKey(String key) {
        Titan.onAppInfoChange();
    }

    public static void notifyAppInfoChangedForValue(String key) {
        Titan.onAppInfoChange();
    }
}
