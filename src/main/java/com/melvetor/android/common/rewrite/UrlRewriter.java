/*
 * Rewrites URL prefixes using rules read as a JSON array from the config center under one key, and
 * applies each rule to a random share of calls. The private constructor runs once through the lazy
 * holder. It parses the current value and registers a listener that parses the value again on
 * every change, swapping in a fresh rule list each time. rewrite walks that list in order, and
 * hitSample decides per call whether a matching rule takes effect. Failures during setup or
 * rewriting are logged and sent as error reports with separate codes.
 */
package com.melvetor.android.common.rewrite;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.valdanor.core.track.api.ErrorReport;
import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;

import lib.app.base.env.DebugEnv;
import lib.platform.core.ab.AbTest;
import lib.platform.core.ab.api.AbProvider;
import lib.platform.core.config.ConfigCenter;
import lib.platform.core.config.ConfigListener;
import lib.platform.core.log.Logger;
import lib.platform.core.track.Tracker;
import lib.platform.foundation.base.BaseApp;
import lib.platform.foundation.base.device.DeviceIdProvider;
import lib.platform.foundation.base.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UrlRewriter {

    /**
     * The holder class is initialized on the first call, so the config is read and the listener
     * registered lazily, once per process. Class initialization guards against concurrent first
     * calls.
     */
    public static final UrlRewriter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Keep
    private static class SingletonHolder {
        private static final UrlRewriter INSTANCE = new UrlRewriter();
    }

    /**
     * This stays null until the first parse succeeds. Each parse replaces the whole list instead
     * of editing it, and volatile lets rewrite see the latest list on any thread.
     */
    private volatile CopyOnWriteArrayList<UrlRewriteBean> rewriteBeans;

    @Keep
    private static class UrlRewriteBean {
        @SerializedName("inUrl")
        String inUrl;
        @SerializedName("outUrl")
        String outUrl;
        @SerializedName("sampleRatio")
        int sampleRatio;

        @Override
        public String toString() {
            return "UrlRewriteBean{" +
                    "inUrl='" + inUrl + '\'' +
                    ", outUrl='" + outUrl + '\'' +
                    ", sampleRatio=" + sampleRatio +
                    '}';
        }
    }

    private UrlRewriter() {
        String jsonStr = null;
        try {
            // The default "[]" parses to an empty rule list.
            jsonStr = ConfigCenter.instance().getConfiguration(CONFIG_REWRITE, "[]");
            parseConfig(jsonStr);
            Logger.infoFormat(TAG, "jsonStr:%s, beans:%s", jsonStr, rewriteBeans == null ? "null" : rewriteBeans.toString());
            // This is registered only after the first parse succeeds. If parsing throws, the catch
            // below runs, no listener is added and rewriteBeans stays null, so rewrite returns
            // every URL unchanged.
            ConfigCenter.instance().registerListener(CONFIG_REWRITE, new ConfigListener() {
                @Override
                public void onConfigChanged(String key, String value) {
                    if (!CONFIG_REWRITE.equals(key)) {
                        return;
                    }
                    parseConfig(value);
                    Logger.infoFormat(TAG, "onConfigChanged jsonStr:%s, beans:%s", value, rewriteBeans == null ? "null" : rewriteBeans.toString());
                }
            });
        } catch (Throwable e) {
            Logger.errorFormat(TAG, "UrlRewriter  e:%s, jsonStr:%s", Log.getStackTraceString(e), jsonStr);
            Map<String, String> error = new HashMap<>();
            error.put("Exception", Log.getStackTraceString(e));
            error.put("exception_name", e.getClass().getName());
            // Error code 115 marks setup failures, while rewrite reports its failures with 114.
            ErrorReport track = Tracker.errorReport();
            track.context(BaseApp.context);
            track.module(30115);
            track.errorCode(115);
            track.payload(error);
            track.report();
        }
    }

    /**
     * Builds a new list from a JSON array, keeping only object elements that convert to a bean
     * with non-null inUrl and outUrl. Elements that are not objects are logged and dropped. A
     * value that is not an array is logged and installs an empty list. Malformed JSON throws from
     * the parser before rewriteBeans is assigned, so the previous rules stay in place.
     */
    private void parseConfig(String jsonStr) {
        AbProvider cfg = AbTest.instance();
        cfg.isFlowControl("ab_stat_config_parse_4200", false);
        CopyOnWriteArrayList<UrlRewriteBean> beans = new CopyOnWriteArrayList<>();
        JsonElement configElement = new JsonParser().parse(jsonStr);
        if (configElement != null && configElement.isJsonArray()) {
            JsonArray array = configElement.getAsJsonArray();
            int size = array.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    JsonElement element = array.get(i);
                    if (element != null && element.isJsonObject()) {
                        UrlRewriteBean bean = JsonUtils.fromJson(element, UrlRewriteBean.class);
                        if (isValidBean(bean)) {
                            beans.add(bean);
                        }
                    } else {
                        Logger.error(TAG, "element=" + element);
                    }
                }
            }
        } else {
            Logger.error(TAG, "configElement=" + configElement);
        }
        rewriteBeans = beans;

    }

    private boolean isValidBean(UrlRewriteBean bean) {
        return bean != null && bean.inUrl != null && bean.outUrl != null;
    }


    /**
     * Returns the input unchanged when there are no rules yet, when url is null, when no rule
     * applies, or when the loop throws. For a rule with inUrl "/v1/" and outUrl "/v2/" and the url
     * "/v1/track?x=1", the matched prefix is cut off and replaced, giving "/v2/track?x=1".
     */
    public String rewrite(String url) {
        if (rewriteBeans == null || url == null) {
            Logger.warnFormat(TAG, "url:%s, or beans null", url);
            return url;
        }
        String newUrl = url;
        try {
            // Only the first prefix rule that also hits its sample ratio is applied.
            for (UrlRewriteBean bean : rewriteBeans) {
                if (url.startsWith(bean.inUrl) && hitSample(bean.sampleRatio)) {
                    newUrl = bean.outUrl + url.substring(bean.inUrl.length());
                    Logger.debugFormat(TAG, "url:%s, newUrl:%s", url, newUrl);
                    break;
                }
            }
        } catch (Throwable e) {
            Logger.errorFormat(TAG, "process  e:%s, url:%s", Log.getStackTraceString(e), url);
            Map<String, String> error = new HashMap<>();
            error.put("Exception", Log.getStackTraceString(e));
            error.put("exception_name", e.getClass().getName());
            ErrorReport track = Tracker.errorReport();
            track.context(BaseApp.context);
            track.module(30115);
            track.errorCode(114);
            track.payload(error);
            track.report();
        }
        return newUrl;
    }

    /**
     * Maps a hash into 0..99 and compares it with the ratio, so a ratio of 100 always hits and a
     * ratio of 0 never does. Java's % keeps the sign of the hash, so a hashCode of -1237 gives
     * -37, which is shifted to 63. With ratio 30 that misses, and with ratio 70 it hits.
     */
    private boolean hitSample(int sampleRatio ) {
        if (sampleRatio > 100 || sampleRatio < 0) {
            Logger.errorFormat(TAG, "invalid sampleRation:%d", sampleRatio);
            return false;
        }
        String deviceId = DeviceIdProvider.instance().getDeviceId();
        String deviceIdMd5 = MD5Utils.digest(deviceId);
        if (deviceIdMd5 == null) {
            Logger.errorFormat(TAG, "pddid:%s, md5 null", deviceId);
            // A fixed fallback keeps sampling working when the digest returns null; the timestamp
            // still varies the hash.
            deviceIdMd5 = "defaultMd5";
        }
        // The hash is salted with the current time, so each call samples anew.
        String tmp = deviceIdMd5 + System.currentTimeMillis();
        int hashValue = tmp.hashCode() % 100;
        if (hashValue < 0) {
            Logger.errorFormat(TAG, "mod(%d) < 0, hashCode:%d", hashValue, tmp.hashCode());
            hashValue += 100;
        }
        if (DebugEnv.isDebug()) {
            Logger.verboseFormat("hitSample， pddId:%s, md5:%s, mod:%d, sampleRatio:%d", deviceId, tmp, hashValue, sampleRatio);
        }
        return hashValue < sampleRatio;

    }

    private static final String TAG = "UrlRewriter";
    private static final String CONFIG_REWRITE = "event_tracker.url_rewrite_config_new";


}
