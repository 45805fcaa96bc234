/*
 * Registers device and app tags with ZeusReporter and supplies the callback it calls back into for
 * timestamps, tags, logging, sampling and per-report info. getInstance lazily creates one shared
 * reporter under a class lock, and start simply runs reportAppInfo. reportAppInfo builds a fixed
 * tag map from Build and AppBuildInfo2 and hands it, with an anonymous ReportCallback, to
 * ZeusReporter.init. The callback fills session and common tag maps only where a key is missing or
 * empty, routes logs to PLog, accepts every sample and reports network type and foreground state
 * on demand.
 */
package com.valdanor.kuaituantuan.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;
import app.zeus.ZeusReporter;
import network.utils.NetworkUtils2;

public class AppInfoReporter {

    public static AppInfoReporter instance;

    public static AppInfoReporter getInstance() {
        // Double-checked creation: the outer test skips locking once the reporter exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AppInfoReporter.class) {
                if (instance == null) {
                    instance = new AppInfoReporter();
                }
            }
        }
        return instance;
    }

    public final void reportAppInfo() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("app_version", AppBuildInfo2.getRealVersionName());
        // Keeps the first five characters of the decimal version code, e.g. 12345678 gives
        // "12345"; a code with fewer than five digits makes substring throw
        // StringIndexOutOfBoundsException.
        map.put("appversionno", String.valueOf(AppBuildInfo2.getRealVersionCode()).substring(0, 5));
        map.put("internal_version", AppBuildInfo2.buildNumber);
        ZeusReporter.getInstance().init(map, new ZeusReporter.ReportCallback() {
            @Override
            public long getServerTimestamp() {
                return TimeStamp.getRealLocalTimeV2();
            }

            @Override
            public void updateAppTags(ConcurrentHashMap<String, String> commonTags) {
            }

            @Override
            public void updateSessionTags(ConcurrentHashMap<String, String> sessionTags) {
                // TextUtils.isEmpty treats both null and "" as missing, so each tag is set only
                // when absent or blank, and a value already present is left as it is.
                if (TextUtils.isEmpty(sessionTags.get("uid"))) {
                    sessionTags.put("uid", LoginSession.getUserId());
                }
                if (TextUtils.isEmpty(sessionTags.get("pddid"))) {
                    sessionTags.put("pddid", KttAppInfo.getPddId());
                }
                if (TextUtils.isEmpty(sessionTags.get("deviceId"))) {
                    String androidID = KttAppInfo.getAndroidId(AppContextHolder.getContext());
                    // ConcurrentHashMap rejects null values, so a null Android ID is stored as an
                    // empty string, which the check above treats as missing again on the next
                    // call.
                    sessionTags.put("deviceId", androidID == null ? "" : androidID);
                }
                if (TextUtils.isEmpty(sessionTags.get("appid"))) {
                    sessionTags.put("appid", AppBuildInfo2.packageName);
                }
            }

            @Override
            public void updateCommonTags(ConcurrentHashMap<String, String> commonTags) {
                if (TextUtils.isEmpty(commonTags.get("channel"))) {
                    commonTags.put("channel", KttAppInfo.getAndroidChannel() != null ? KttAppInfo.getAndroidChannel() : "");
                }
            }

            @Override
            public void onItemError(long errorCode, String errorSubCode) {
            }

            @Override
            public boolean isCmtReady() {
                // Reporting counts as ready exactly when PmmReporter's enabled flag is set.
                return PmmReporter.getInstance().enabled;
            }

            @Override
            public void logInfo(String tag, String format, Object... param) {
                PLog.i(tag, format, param);
            }

            @Override
            public void logError(String tag, String format, Object... param) {
                PLog.e(tag, format, param);
            }

            @Override
            public void logDebug(String tag, String format, Object... param) {
                // Debug messages go to PLog at verbose level.
                PLog.v(tag, format, param);
            }


            public String getNetworkTypeName() {
                String networkAccessType = "UNKNOWN";
                // Maps the statistics code to a label, e.g. 4 gives "4G" and -1 gives "NONE"; any
                // code not listed, such as 0, keeps "UNKNOWN".
                switch (NetworkUtils2.getStatisticsNetType()) {
                    case -1:
                        networkAccessType = "NONE";
                        break;
                    case 1:
                        networkAccessType = "WIFI";
                        break;
                    case 2:
                        networkAccessType = "2G";
                        break;
                    case 3:
                        networkAccessType = "3G";
                        break;
                    case 4:
                        networkAccessType = "4G";
                        break;
                    case 5:
                        networkAccessType = "WAP";
                        break;
                    case 6:
                        networkAccessType = "5G";
                        break;
                }
                return networkAccessType;
            }

            @NonNull
            @Override
            public Pair<Boolean, Integer> checkSampleRapid(long samplingRatio) {
                // No sampling is applied: both checks return (true, 1) whatever samplingRatio is.
                return new Pair<>(true, 1);
            }

            @Override
            public Pair<Boolean, Integer> checkSample(long samplingRatio) {
                return new Pair<>(true, 1);
            }

            @NonNull
            @Override
            public Map<String, String> getCommonInfo() {
                // A new map is built on each call, so network type and foreground state are read
                // at the moment of each report.
                Map<String, String> pairs = new HashMap<>();
                pairs.put("network", getNetworkTypeName());
                pairs.put("isForeground", String.valueOf(AppForegroundChecker.isForeground2()));
                return pairs;
            }
        });
    }

    /**
     * Each call runs reportAppInfo again and so calls ZeusReporter.init again with a fresh tag map
     * and callback.
     */
    public void start() {
        reportAppInfo();
    }

}
