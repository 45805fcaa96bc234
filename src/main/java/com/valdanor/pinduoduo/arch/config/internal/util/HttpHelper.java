/*
 * Builds the QuickCall requests that fetch AB and experiment configuration over HTTPS. Each
 * builder picks a host and fills a NetworkFactory request with the app key, version counters, a
 * digest read from the config instance and device parameters from RomConfigUtils. The experiment
 * call also adds local parameters and turns provider tags into headers. The digest is sent empty
 * whenever an update flag is set or the matching store has no bottom file.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.ConfigDelegate;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;

import app.foundation.Foundation;
import app.foundation.NetworkFactory;
import apm.functional.Supplier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

public class HttpHelper {
    private static final String TAG = "PinRC.HttpHelper";

    public static QuickCall requestAbTest(String businessId, Supplier<String> appKey, long abVer, ConfigDelegate.ConfigContext context) {
        // The has_open_switch flag is stored as true on every AB request before the call is built,
        // even if the caller never executes it.
        ConfigInitializer.getConfigInstance().putBoolean("has_open_switch",true);
        return buildAbCall("/api/app/v2/abtest", businessId, appKey.get(), abVer, context);
    }

    public static QuickCall createExperimentCall(Supplier<String> appKey,
                                                 @Nullable List<String> forceUpdateKeys,
                                                 long expVer, boolean refreshNextExperiment, long cfgVer, ConfigDelegate.ConfigContext context) {
        return buildExperimentCall(appKey, forceUpdateKeys, expVer, refreshNextExperiment, cfgVer, context);
    }

    public static QuickCall buildExperimentCall(Supplier<String> appKey, @Nullable List<String> forceUpdateKeys,
                                                long expVer, boolean refreshNextExperiment, long cfgVer, ConfigDelegate.ConfigContext context) {
        NetworkFactory networkFactory = Foundation.getInstance().getNetworkProvider();
        boolean isProd = Foundation.getInstance().getEnvironment().isProd();
        // Host precedence is the env's experiment host, then RemoteConfig.getHost, then a built-in
        // default for the environment. For example, if the experiment host is empty and getHost
        // returns a value, that value is used; if both are empty in production, the production
        // default is used.
        String endHost = RemoteConfig.getHost(isProd);
        String host = RemoteConfig.getProvider().getEnvInfo().getExperimentHost(isProd);
        if (!TextUtils.isEmpty(host)) {
            endHost = host;
        } else if (TextUtils.isEmpty(endHost)) {
            endHost = isProd ? "meta.pinduoduo.com" : "apiv2.hutaojie.com";
        }
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder().scheme("https").host(endHost).encodedPath("/api/app/v2/experiment");
        NetworkFactory.RequestBuilder requestBuilder = networkFactory.newBuilder()
                .addParam("app_key", appKey.get())
                .addParam("version", Foundation.getInstance().getTools().getVersionName())
                .addParam("exp_ver", expVer)
                .addParam("support_encrypt", Boolean.TRUE)
                .addParam("apk_arch", RemoteConfig.getProvider().getDeviceId())
                .addParam("runtime_arch", android.os.Build.SUPPORTED_ABIS[0])
                .addParam("channel", RemoteConfig.getProvider().getChannel());

        // cfg_ver is omitted when the next experiment is being refreshed or when the version is 0,
        // so a zero version is never sent.
        if (!refreshNextExperiment && cfgVer != 0) {
            requestBuilder.addParam("cfg_ver", cfgVer);
        }

        String digest = "";
        // An empty digest is sent when ab_exp_update_flag is set or the AB experiment service has
        // no bottom file; otherwise the stored exp_ab_digest is sent.
        boolean ignoreDigest = ConfigInitializer.getConfigInstance().getBoolean("ab_exp_update_flag", false) ||
                !context.getAbExpService().hasBottomFile();
        if (ignoreDigest) {
            digest = "";
            requestBuilder.addParam("digest", digest);
        } else {
            digest = ConfigInitializer.getConfigInstance().getString("exp_ab_digest", "");
            requestBuilder.addParam("digest", digest);
        }

        Logger.i(TAG, "ABExpWorker newBuildCall. exp_ver: %s; digest: %s", expVer, digest);
        // force_update_keys is added only for a non-empty list, encoded as a JSON array that keeps
        // the list order.
        if (forceUpdateKeys != null && forceUpdateKeys.size() > 0) {
            JsonArray keysArray = new JsonArray();
            for (String key : forceUpdateKeys) {
                keysArray.add(key);
            }
            requestBuilder.addParam("force_update_keys", keysArray);
        }
        setDeviceConfigInfo(requestBuilder);
        setExtraInfo(requestBuilder);
        QuickCall.Builder builder = QuickCall.newWebBuilder(urlBuilder.toString())
                .returnOnMain(false)
                .method(requestBuilder.build());
        Map<String, String> tags = RemoteConfig.getProvider().getTags();
        // Missing tags are logged but do not fail the call, which is then built without extra
        // headers; each tag with a non-null value becomes a request header.
        if (tags == null) {
            Logger.e(TAG, "requestMap is null");
            return builder.build();
        } else {
            Map<String, String> requestMap = tags;
            for (Map.Entry<String, String> entry : requestMap.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            return builder.build();
        }
    }

    /**
     * Builds the AB call for the given path. Unlike the experiment call, it sends app_number and
     * business_id, adds no local params or tag headers, and adds device info before the digest.
     */
    public static QuickCall buildAbCall(String path, @Nullable String businessId, String appKey, long abVer, ConfigDelegate.ConfigContext context) {
        NetworkFactory networkFactory = Foundation.getInstance().getNetworkProvider();
        // Unlike the experiment call, the host comes only from RemoteConfig.getHost for the
        // current environment, with a single built-in fallback.
        String host = RemoteConfig.getHost(Foundation.getInstance().getEnvironment().isProd());
        if (TextUtils.isEmpty(host)) {
            host = "meta.pinduoduo.com";
        }

        // The path is passed as already encoded, so it is used exactly as given.
        HttpUrl url = new HttpUrl.Builder().scheme("https").host(host).encodedPath(path).build();

        NetworkFactory.RequestBuilder requestBuilder = networkFactory.newBuilder()
                .addParam("app_number", appKey)
                .addParam("business_id", businessId)
                .addParam("ab_ver", abVer);
        setDeviceConfigInfo(requestBuilder);
        String digest = "";
        // The digest is left empty if ab_update_flag or type_invalid is set, or if the AB store
        // has no bottom file; the stored ab_digest is sent only when all three checks pass.
        boolean ignoreDigest = ConfigInitializer.getConfigInstance().getBoolean("ab_update_flag", false) ||
                ConfigInitializer.getConfigInstance().getBoolean("type_invalid", false) ||
                !context.getAbStore().hasBottomFile();
        if (ignoreDigest) {
            digest = "";
            requestBuilder.addParam("digest", digest);
        } else {
            digest = ConfigInitializer.getConfigInstance().getString("ab_digest", "");
            requestBuilder.addParam("digest", digest);
        }

        requestBuilder.addParam("apk_arch", RemoteConfig.getProvider().getDeviceId());
        requestBuilder.addParam("runtime_arch", android.os.Build.SUPPORTED_ABIS[0]);
        requestBuilder.addParam("channel", RemoteConfig.getProvider().getChannel());

        Logger.i(TAG, "ABWorker newBuildCall. path: %s; app_number: %s, business_id: %s, ab_ver: %s, digest: %s", path, appKey, businessId, abVer, digest);
        return QuickCall.newWebBuilder(url.toString()).returnOnMain(false).method(requestBuilder.build()).build();
    }

    /**
     * Measures how long RomConfigUtils.buildRomConfigMap takes and reports that duration as a stat
     * tagged get_device_info_cost_time, then copies each map entry into the request.
     */
    public static void setDeviceConfigInfo(NetworkFactory.RequestBuilder requestBuilder) {
        long startTime = System.currentTimeMillis();
        Map deviceInfoMap = RomConfigUtils.buildRomConfigMap();
        long costTime = (System.currentTimeMillis() - startTime);
        Map<String, String> statsTags = new HashMap<>();
        Map<String, Long> statsValues = new HashMap<>();
        statsTags.put("type", "get_device_info_cost_time");
        statsValues.put("costTime", costTime);
        RemoteConfig.getProvider().reportStats(10465L, statsTags, null, statsValues);
        Logger.i(TAG, "getDeviceConfigMap cost time: " + costTime + ", setDeviceConfigInfo device infos" + deviceInfoMap);

        if (deviceInfoMap != null) {
            // The raw map is iterated as String entries, and null entries are skipped rather than
            // passed to addParam.
            Set<Map.Entry<String, String>> entrySet = deviceInfoMap.entrySet();
            for (Map.Entry<String, String> e : entrySet) {
                if (e == null) {
                    continue;
                }

                String key = e.getKey();
                String val = e.getValue();
                requestBuilder.addParam(key, val);
            }
        }
    }

    public static void setExtraInfo(NetworkFactory.RequestBuilder requestBuilder) {
        Map<String, String> localParams = RemoteConfig.getProvider().getLocalParams();
        // Does nothing for a null or empty map; entries with an empty key are dropped, while null
        // values are still passed to addParam.
        if (null == localParams || localParams.isEmpty()) {
            return;
        }

        Logger.i(TAG, "setExtraInfo mapInfo: " + localParams);
        Set<Map.Entry<String, String>> entrySet = localParams.entrySet();
        for (Map.Entry<String, String> e : entrySet) {
            String key = e.getKey();
            if (!TextUtils.isEmpty(key)) {
                requestBuilder.addParam(key, e.getValue());
            }
        }
    }
}
