/*
 * Connects the app to pmm performance monitoring in two roles. As PmmReportDelegate it supplies
 * identity data: app ID, biz side, version, uid, page ID, device ID and tags. As PmmCallback it
 * forwards resource, page, custom, error and API reports to pmm.report.PmmReporter.reportNow. The
 * single instance is created lazily by double-checked locking. Construction sets reportHost and
 * registers the instance as the pmm callback. Static helpers build CustomReport objects for
 * TrackerHolder's event tracker. Instance helpers copy their maps and hand long or float values to
 * ZeusReporter, either inline or posted to a shared handler.
 */
package com.valdanor.kuaituantuan.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.track.api.pmm.PMMReportType;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.core.track.api.pmm.params.PageReportParams;
import com.valdanor.core.track.api.pmm.params.ResourceReportParams;
import com.valdanor.im.common.utils.NetStatusUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.thread.infra.Handlers;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.DeviceUtils;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;
import app.foundation.Foundation;
import app.report2.SoLoader;
import pmm.PmmReportDelegate;
import pmm.report.PmmCallback;
import app.report4.ApiReport;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;
import app.zeus.ZeusReporter;

/**
 * Use getInstance, because every constructor call registers the new object as pmm.report.PmmReporter's
 * callback.
 */
public class PmmReporter implements PmmReportDelegate, PmmCallback {
    private static final String TAG = "PMMMonitor";
    /**
     * This key and the next two are written by addLogTags.
     */
    private static final String TAG_SERVER_TIME = "biz_svr_timestamp";
    private static final String TAG_VERSION_CODE = "internal_version";
    private static final String TAG_VERSION_NO = "internal_no";
    /**
     * volatile lets other threads in getInstance see a fully built object once this field is
     * non-null.
     */
    public static volatile PmmReporter instance;
    public Context context;
    public String reportHost;
    public boolean enabled = false;

    @Override
    @Nullable
    public String getBaseUrlPrefix() {
        return null;
    }

    @Override
    public boolean shouldReport(PMMReportType type, long probability) {
        // Every report type passes, whatever the sampling probability.
        return true;
    }

    public PmmReporter() {
        // reportHost is set before the object is registered as the callback, so reportApi can
        // already read it.
        initReportHost();
        pmm.report.PmmReporter.getInstance().setCallback(this);
    }

    @Override
    public String getAppID() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getBizSide() {
        return "kuaituantuan";
    }

    @Override
    public String getAppVersion() {
        // Keeps the first five digits of the version code; e.g. 123456789 gives "12345". A code
        // shorter than five digits makes substring throw StringIndexOutOfBoundsException.
        return String.valueOf(AppBuildInfo2.getRealVersionCode()).substring(0, 5);
    }

    @Override
    @Nullable
    public String getPageId() {
        return KttAppInfo.getPddId();
    }

    @Override
    @Nullable
    public String getUid() {
        return LoginSession.getUserId();
    }

    @Override
    public SoLoader getSoLoader() {
        return null;
    }

    @Override
    @Nullable
    public String getDeviceId() {
        return DeviceUtils.getAndroidId(AppContextHolder.getContext());
    }

    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    @NonNull
    public String getPageType() {
        return "2";
    }

    @Override
    public boolean isDebugMode() {
        // Debug mode follows the test-server flag.
        return KttAppInfo.isTestServer();
    }

    @Override
    public void addApiTags(@NonNull Map<String, String> map) {
    }

    @Override
    public void addCommonTags(@NonNull Map<String, String> map) {
        // Each common tag is filled in only when it is missing or empty, so values already in the
        // map are kept.
        if (TextUtils.isEmpty(map.get("uid"))) {
            map.put("uid", LoginSession.getUserId());
        }
        if (TextUtils.isEmpty(map.get("pid"))) {
            map.put("pid", KttAppInfo.getPddId());
        }
        if (TextUtils.isEmpty(map.get("m"))) {
            map.put("m", Build.MODEL);
        }
        if (TextUtils.isEmpty(map.get("osV"))) {
            map.put("osV", Build.VERSION.RELEASE);
        }
        if (TextUtils.isEmpty(map.get("did"))) {
            // did comes from KttAppInfo.getAndroidId, while getDeviceId reads
            // DeviceUtils.getAndroidId.
            map.put("did", KttAppInfo.getAndroidId(AppContextHolder.getContext()));
        }
        if (TextUtils.isEmpty(map.get("d"))) {
            // d is the brand code from SystemTagsUtil, which is "-1" when the brand is unknown.
            map.put("d", SystemTagsUtil.getDeviceCode());
        }
        if (TextUtils.isEmpty(map.get("appV"))) {
            // appV reuses getAppVersion, so it carries the same five-character version.
            map.put("appV", getAppVersion());
        }
    }

    @Override
    public void addLogTags(@NonNull Map<String, String> map) {
        // Unlike addCommonTags, these puts overwrite any existing entries.
        map.put("isForeground", String.valueOf(AppForegroundChecker.isForeground2()));
        // A new random UUID on each call gives every log its own logId.
        map.put("logId", UUID.randomUUID().toString());
        map.put(TAG_SERVER_TIME, String.valueOf(TimeStamp.getRealLocalTimeV2()));
        map.put(TAG_VERSION_CODE, AppBuildInfo2.buildNumber);
        map.put(TAG_VERSION_NO, String.valueOf(Foundation.getInstance().getTools().getVersionCode()));
        map.put("is_wap", String.valueOf(NetStatusUtils.isWap(AppContextHolder.getContext())));
        map.put("network_subtype", NetStatusUtils.getNetTypeString(AppContextHolder.getContext()));
    }

    @Override
    public void reportResource(@NonNull ResourceReportParams resourceReportParams) {
        // The null check still guards callers that ignore @NonNull; a null report is dropped
        // quietly. The same holds for the next three report methods.
        if (resourceReportParams == null) {
            return;
        }
        pmm.report.PmmReporter.getInstance().reportNow(resourceReportParams);
    }

    @Override
    public void reportPage(@NonNull PageReportParams pageReportParams) {
        if (pageReportParams == null) {
            return;
        }
        pmm.report.PmmReporter.getInstance().reportNow(pageReportParams);
    }

    @Override
    public void reportCommon(@NonNull CustomReport customReport) {
        if (customReport == null) {
            return;
        }
        pmm.report.PmmReporter.getInstance().reportNow(customReport);
    }

    @Override
    public void reportError(@NonNull ErrorReportParams errorReportParams) {
        if (errorReportParams == null) {
            return;
        }
        pmm.report.PmmReporter.getInstance().reportNow(errorReportParams);
    }

    @Override
    public void reportApi(@NonNull ApiReport apiReport) {
        if (apiReport == null) {
            return;
        }
        String url = apiReport.getUrl();
        // reportHost is logged next to the url to make the filter below easy to trace.
        Log.i(TAG, "apiReport, url:%s, PMMReportHost:%s", url, this.reportHost);
        // Requests to the report host itself are not reported again
        if (TextUtils.isEmpty(url) || url.contains(this.reportHost)) {
            return;
        }
        pmm.report.PmmReporter.getInstance().reportNow(apiReport);
    }

    public void initPlatform(Context context) {
        // Starts AppInfoReporter. Since this is reached through getInstance, the singleton and its
        // callback registration exist by now.
        AppInfoReporter.getInstance().start();
    }

    public static PmmReporter getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // racing threads from each building one and registering two callbacks.
        if (instance == null) {
            synchronized (PmmReporter.class) {
                if (instance == null) {
                    instance = new PmmReporter();
                }
            }
        }
        return instance;
    }

    public static boolean isValidGroupId(long paramLong) {
        // Only positive IDs are valid; 0 and negatives make reportCustom return early.
        return paramLong > 0;
    }

    public static void reportFixedGroupValue(String key, String value) {
        // Sends one string value under a fixed group ID through reportCustomStringValue.
        reportCustomStringValue(70176L, key, value);
    }

    public static void reportCustomStringValue(long paramLong, String key, String value) {
        // Both key and value must be non-empty; otherwise only a warning is logged and nothing is
        // sent.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            Log.i(TAG, "pmmCustomReport-2, groupId:%s, key:%s, value:%s", paramLong, key, value);
            Map<String, String> extras = new HashMap<>();
            extras.put(key, value);
            reportCustom(paramLong, null, extras, null);
            return;
        }
        Log.w(TAG, "pmmCustomReport-1, key:%s, value:%s", key, value);
    }

    public static void reportCustomLongValue(long paramLong, String key, long value) {
        // Only the key is checked, so a value of 0 is still reported.
        if (TextUtils.isEmpty(key)) {
            Log.w(TAG, "pmmCustomReport-3, key is empty");
            return;
        }
        Log.i(TAG, "pmmCustomReport-4, groupId:%s, key:%s, value:%s", paramLong, key, value);
        Map<String, Long> mapLong = new HashMap<>();
        mapLong.put(key, value);
        reportCustom(paramLong, null, null, mapLong);
    }

    public static void reportCustomLongMap(long paramLong, Map<String, Long> longDataMap) {
        // A null map passes through; reportCustom then skips timings and reports only the ID.
        Log.i(TAG, "pmmCustomReport-5, groupId:%s, longDataMap:%s", paramLong, longDataMap);
        reportCustom(paramLong, null, null, longDataMap);
    }

    public static void reportCustom(long paramLong, Map<String, String> tags, Map<String, String> extras, Map<String, Long> timings) {
        // An invalid group ID returns without any log.
        if (!isValidGroupId(paramLong)) {
            return;
        }
        CustomReport.Builder builder = new CustomReport.Builder().withReportId(paramLong);
        if (tags != null) {
            builder.withTags(tags);
        }
        if (extras != null) {
            builder.withExtras(extras);
        }
        if (timings != null) {
            builder.withTimings(timings);
        }
        // Custom reports go through TrackerHolder's event tracker rather than calling pmm
        // directly.
        TrackerHolder.getEventTracker().reportCommon(builder.build());
    }

    public void reportCustomAsync(final long paramLong, Map<String, String> tags, Map<String, Long> longValues) {
        // Always takes the asynchronous path of postCustomReport.
        postCustomReport(paramLong, tags, longValues, false);
    }

    public void postCustomReport(final long paramLong, Map<String, String> tags, Map<String, Long> longValues, boolean isSync) {
        // The maps are copied before any posting, so changes the caller makes later do not reach a
        // queued report. Null inputs become empty maps.
        final Map<String, String> copiedTags = new HashMap<>();
        if (tags != null) {
            copiedTags.putAll(tags);
        }
        final Map<String, Long> mapLong = new HashMap<>();
        if (longValues != null) {
            mapLong.putAll(longValues);
        }
        // With isSync the report runs on the calling thread; otherwise it runs later on the shared
        // handler.
        if (isSync) {
            doReportLong(paramLong, copiedTags, mapLong);
        } else {
            Handlers.sharedHandler().post(new Runnable() {
                @Override
                public void run() {
                    PmmReporter.this.doReportLong(paramLong, copiedTags, mapLong);
                }
            });
        }
    }

    public void postFloatReport(final long paramLong, Map<String, String> tags, Map<String, Float> floatValues, boolean isSync) {
        final Map<String, String> copiedTags = new HashMap<>();
        if (tags != null) {
            copiedTags.putAll(tags);
        }
        final Map<String, Float> mapFloat = new HashMap<>();
        if (floatValues != null) {
            mapFloat.putAll(floatValues);
        }
        // Same sync-or-post split as postCustomReport, but for float values.
        if (isSync) {
            doReportFloat(paramLong, copiedTags, mapFloat);
        } else {
            Handlers.sharedHandler().post(new Runnable() {
                @Override
                public void run() {
                    PmmReporter.this.doReportFloat(paramLong, copiedTags, mapFloat);
                }
            });
        }
    }

    public void doReportLong(long paramLong, Map<String, String> tags, Map<String, Long> longValues) {
        // Long values fill the last slot and the float slot is null; doReportFloat fills the
        // opposite slot.
        ZeusReporter.getInstance().report(paramLong, null, tags, null, longValues);
    }

    public void doReportFloat(long paramLong, Map<String, String> tags, Map<String, Float> floatValues) {
        ZeusReporter.getInstance().report(paramLong, null, tags, floatValues, null);
    }

    public final void initReportHost() {
        // The test server selects the staging host, and reportApi filters URLs against whichever
        // host is chosen here.
        this.reportHost = KttAppInfo.isTestServer() ? "apm.staging.example" : "apm.example";
    }
}
