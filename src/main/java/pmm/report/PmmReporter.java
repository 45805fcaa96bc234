/*
 * Builds analytics report messages from BaseReportParams and hands them either to a native
 * collector or, as gzipped batches, to a request manager. The public report methods funnel into
 * reportNow, which posts doReport to a background handler. doReport samples, runs interceptors,
 * fills a protobuf ConfigMessage from tags, extras, timings and floats, appends query parameters
 * to the type's path and calls sendReport. makeReportData turns stored message buffers into one
 * gzipped EventReport batch, dropping items that match configured drop rules, and
 * createReportBuilder stamps each batch with ids, a checksum and common tags. Host values come
 * from a PmmCallback that getCallback creates lazily, and internal failures are reported back
 * through the same pipeline under numeric error codes.
 */
package pmm.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppContext;
import app.report2.CmtReportManager;
import app.report2.SoLoader;
import app.report4.ApiReport;
import app.report4.BaseReportParams;
import app.report4.CustomReport;
import app.util2.EmptyChecks;
import apm.net.TrackerWrapper;
import callbacks.MigrationCallback;

import com.melvetor.android.common.build.BuildInfo;
import com.melvetor.android.common.util.LegacyNetworkUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.PMMReportType;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.core.track.api.pmm.params.PageReportParams;
import com.valdanor.core.track.api.pmm.params.ResourceReportParams;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.basekit.util.StringUtil;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.pinduoduo.pmm.config.PddReportConfig;
import com.valdanor.pinduoduo.pmm.interceptor.PMMInterceptorType;
import com.valdanor.pinduoduo.pmm.request.ReportRequestManager;
import com.valdanor.pinduoduo.pmm.sampling.PMMSamplingManager;
import com.valdanor.pinduoduo.pmm.utils.ApiReportFilter;
import com.valdanor.kuaituantuan.report.SystemTagsUtil;
import com.valdanor.pinduoduo.report.cmt.CmtReporter;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import proto.settings.ConfigMessage;
import proto.settings.EventReport;
import proto.settings.FloatValues;
import proto.settings.LongValues;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

public class PmmReporter implements report2.PmmReporter {
    /**
     * Filled by getInstance from Holder on the first call; it is public, so a value assigned here
     * beforehand is returned instead of the holder's instance.
     */
    public static PmmReporter sInstance;
    /**
     * When this is set and no callback was given, getCallback creates the callback from this class
     * through its no-arg constructor and caches it.
     */
    public static Class<? extends PmmCallback> callbackClass;
    /**
     * Null until setCallback or getCallback fills it; other code reads it through getCallback,
     * which falls back to dummyCallback.
     */
    public PmmCallback callback;

    private final static String TAG = "AppReport.PMMReport";
    private static final String NETWORK = "network";
    /**
     * Tags sent on every batch. Device values are written once while the map is empty, and uid,
     * pid and did are rewritten on every fillCommonTags call; ConcurrentHashMap rejects null keys
     * and values.
     */
    public final Map<String, String> commonTags = new ConcurrentHashMap<>();
    /**
     * Holds at most one interceptor per type; putting a second callback for the same type replaces
     * the first.
     */
    public final Map<PMMInterceptorType, MigrationCallback> interceptors = new ConcurrentHashMap<>();

    public PmmReporter() {
    }

    public static PmmReporter getInstance() {
        // The check and the write are unsynchronized, but every thread reads the same
        // Holder.instance, which the class loader creates once, on first access to Holder.
        if (sInstance == null) {
            sInstance = Holder.instance;
        }
        return sInstance;
    }

    public static class Holder {
        public static final PmmReporter instance = new PmmReporter();
    }

    /**
     * Returned by getCallback when no real callback can be obtained. sendReport compares against
     * this exact object and drops the report, so reports made before a callback exists are lost,
     * not queued.
     */
    public final static PmmCallback dummyCallback = new PmmCallback() {
        @NonNull
        @Override
        public String getAppVersion() {
            return "";
        }

        @Override
        public String getBaseUrlPrefix() {
            return "";
        }

        @Nullable
        @Override
        public String getPageId() {
            return "";
        }

        @NonNull
        @Override
        public String getAppID() {
            return "";
        }

        @Override
        public SoLoader getSoLoader() {
            return null;
        }

        @Nullable
        @Override
        public String getUid() {
            return "";
        }

        @NonNull
        @Override
        public String getBizSide() {
            return "";
        }

        @Override
        public boolean isBackground() {
            return false;
        }

        @NonNull
        @Override
        public String getPageType() {
            return "";
        }

        @Override
        public boolean isDebugMode() {
            return false;
        }

        @Nullable
        @Override
        public String getDeviceId() {
            return "";
        }

        @Override
        public void addCommonTags(@NonNull Map<String, String> tags) {
            // do nothing
        }

        @Override
        public void addLogTags(@NonNull Map<String, String> tags) {
            // do nothing
        }

        @Override
        public void addApiTags(@NonNull Map<String, String> tags) {
            // do nothing
        }
    };

    /**
     * Returns a new map and leaves the input unchanged. Entries with a null key or value are
     * skipped. A value longer than maxValueLength characters is cut to maxValueLength and raises
     * error 3001, e.g. a limit of 5 turns "abcdefg" into "abcde". A value of exactly 5 characters
     * is kept whole and is not reported.
     */
    public final Map<String, String> sanitizeTags(@Nullable Map<String, String> origin, String idRawValue, boolean prefix) {
        Map<String, String> out = new HashMap<>();
        if (EmptyChecks.isMapEmpty(origin)) {
            return out;
        }
        for (Map.Entry<String, String> entry : origin.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                Logger.v(
                        TAG,
                        "removeNullValuePair, (" + entry.getKey() + "," + entry.getValue() + ")"
                );
                continue;
            }
            String value = entry.getValue();
            // The limit is read again for every entry, so a config change takes effect part-way
            // through a map.
            int maxValueLength = PddReportConfig.getInstance().getMaxValueLength();
            if (value.length() > maxValueLength) {
                value = value.substring(0, maxValueLength);
                final String message = "idRawValue:" + idRawValue + ", key:" + entry.getKey();
                reportError(3001, message);
                // The toast only appears in builds where BuildInfo.enabled is set; the value is
                // cut either way.
                if (BuildInfo.enabled) {
                    ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.BC).post("PMMReport#toast", new Runnable() {
                        @Override
                        public void run() {
                            String content = "PMM value.length illegal, " + message;
                            Toast.makeText(AppContext.getContext(), content, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            String key = entry.getKey();
            // With prefix set, key "color" becomes "custom_color", while "custom_color", "ab_tag",
            // "pageSn", "pagePath" and "pageDomain" stay as they are.
            if (prefix
                    && !key.startsWith("custom_")
                    && !"ab_tag".equals(key)
                    && !"pageSn".equals(key)
                    && !"pagePath".equals(key)
                    && !"pageDomain".equals(key)) {
                key = "custom_" + key;
            }
            // Keys that differ only by the prefix, such as "x" and "custom_x", collapse into one
            // entry, and HashMap iteration order decides which value survives.
            out.put(key, value);
        }
        return out;
    }

    /**
     * Only CUSTOM_REPORT and CUSTOM_ERROR_REPORT reach interceptors, and only interceptors whose
     * type is whitelisted in PddReportConfig. Any exception is logged and swallowed so the report still
     * goes out.
     */
    public final void interceptReport(BaseReportParams params) {
        try {
            PMMReportType type = params.getType();
            if (type != PMMReportType.CUSTOM_REPORT && type != PMMReportType.CUSTOM_ERROR_REPORT) {
                return;
            }
            if (EmptyChecks.isMapEmpty(interceptors)) {
                return;
            }
            // Callbacks run synchronously on the reporting thread before the message is built. The
            // catch encloses the whole loop, so an exception from one callback skips the callbacks
            // after it.
            for (Map.Entry<PMMInterceptorType, MigrationCallback> entry : interceptors.entrySet()) {
                if (!PddReportConfig.getInstance().isInterceptorWhiteListed(entry.getKey())) {
                    continue;
                }
                final MigrationCallback cb = entry.getValue();
                if (cb == null) {
                    continue;
                }
                cb.onComplete(params);
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, "interceptPMMReport throw:" + throwable.getMessage());
        }
    }

    /**
     * Returns the gzipped EventReport bytes paired with the set of item names as text, e.g. "[a,
     * b]". For scene urls it returns the JSON array text with a null second element. It returns
     * null when the input is empty, when nothing survives, or on an unexpected error, which is
     * reported as 2002.
     */
    public Pair<Object, String> makeReportData(String pmmReportUrl, ByteBuffer[] byteBuffers,
                                               int appVersion,
                                               long requestId,
                                               String reportStrategy) {
        if (byteBuffers == null || byteBuffers.length == 0) {
            Logger.e(TAG, "makeReportData url:%s, byteBuffers empty", pmmReportUrl);
            return null;
        }

        try {
            // Any url containing "/api/pmm/scene" takes the JSON path, and appVersion is then
            // unused.
            if (pmmReportUrl.contains("/api/pmm/scene")) {
                return makeJsonReportData(pmmReportUrl, byteBuffers, requestId, reportStrategy);
            }

            // appVersion becomes the batch's bizId; when it is 0, createReportBuilder uses the
            // app's version code instead.
            EventReport.Builder arrayBuilder = createReportBuilder(appVersion, pmmReportUrl);
            if (reportStrategy != null) {
                arrayBuilder.putTag("reportStrategy", reportStrategy);
            }

            List<String> groupIdList = new ArrayList<>();
            Set<String> groupIdSet = new HashSet<>();
            for (ByteBuffer byteBuffer : byteBuffers) {
                try {
                    // array() passes the whole backing array, so each buffer must hold exactly one
                    // serialized message. A buffer with no accessible array throws past the inner
                    // catch and aborts the whole batch with error 2002.
                    ConfigMessage message = ConfigMessage.parseFrom(byteBuffer.array());
                    // Drop rules apply only while this AB flag is on, and the flag defaults to
                    // true.
                    boolean enableDrop = AbTest.isTrue("ab_pmm_drop_data_6670", true);
                    boolean dropData = false;
                    if (enableDrop) {
                        PddReportConfig.DropRule dropRule = PddReportConfig.getInstance().getDropConfig(message.getErrorCode(), message.getName());
                        // data is kept only when newer than the rule's timestamp and outside its version range
                        if (dropRule != null) {
                            // Take a rule with expiredTimestamp 1000 and versions 10 to 20. A
                            // message stamped 900 is dropped. One stamped 1500 is dropped at
                            // appVersion 15 and kept at appVersion 25. A message without
                            // biz_svr_timestamp reads 0 and is dropped unless the expiry is
                            // negative.
                            if (getFirstLong(message, "biz_svr_timestamp") > dropRule.expiredTimestamp) {
                                if (appVersion >= dropRule.beginVersion
                                        && appVersion <= dropRule.endVersion) {
                                    dropData = true;
                                }
                            } else {
                                dropData = true;
                            }
                        }
                    }

                    if (!dropData) {
                        // The list pairs each name with its logId and is used only in the log line
                        // below. The set removes duplicate names and is what the caller receives.
                        groupIdList.add(message.getName() + "##" + message.getExtraOrDefault("logId", "empty"));
                        groupIdSet.add(message.getName());
                        arrayBuilder.addItem(message);
                    } else {
                        Logger.i(TAG, "drop data, appVersion:%s, timestamp:%s", appVersion, message.getTimestamp());
                    }
                } catch (InvalidProtocolBufferException e) {
                    Logger.e(TAG, "makeReportData url:%s, e:%s", pmmReportUrl, Log.getStackTraceString(e));
                    // A malformed buffer is reported as 2001 and skipped; the remaining buffers
                    // are still added.
                    reportError(2001, e.toString());
                }
            }

            Logger.i(
                    TAG,
                    "makeReportData, url:%s, requestId:%d, reportStrategy:%s, byteBuffers.len:%d, groupIds:%s",
                    pmmReportUrl, requestId, reportStrategy, byteBuffers.length, groupIdList
            );

            // Also reached when every buffer was dropped or failed to parse.
            if (arrayBuilder.getItemsCount() == 0) {
                Logger.e(TAG, "makeReportData url:%s, arrayBuilder.getDataCount() == 0");
                return null;
            }

            byte[] byteBuf = arrayBuilder.build().toByteArray();
            byte[] zipByteBuf = TrackerWrapper.gzipCompress(byteBuf);
            Logger.v(
                    TAG,
                    "makeReportData url:%s, retByteBuf.len:%d, zip.len:%d",
                    pmmReportUrl,
                    byteBuf == null ? 0 : byteBuf.length,
                    zipByteBuf == null ? 0 : zipByteBuf.length
            );
            return Pair.create(zipByteBuf, groupIdSet.toString());
        } catch (Throwable throwable) {
            Logger.e(TAG, "makeReportData occur Throwable: %s", throwable.toString());
            reportError(2002, throwable.toString());
        }
        return null;
    }

    /**
     * The first value stored under key in the message's long values, or 0 when there is none.
     */
    private static long getFirstLong(@NonNull ConfigMessage message, @NonNull String key) {
        LongValues values = message.getDetailMap().get(key);
        return values == null || values.getValuesList().isEmpty() ? 0 : values.getValue(0);
    }

    /**
     * Each buffer's backing array is decoded with the platform default charset and parsed as one
     * JSON object, and buffers that fail are skipped. No drop rules, common tags or compression
     * apply here, and the second element of the pair is null.
     */
    public Pair<Object, String> makeJsonReportData(String pmmReportUrl, ByteBuffer[] byteBuffers,
                                                   long requestId,
                                                   String reportStrategy) {
        JSONArray arrayList = new JSONArray();
        for (ByteBuffer byteBuffer : byteBuffers) {
            try {
                arrayList.put(new JSONObject(new String(byteBuffer.array())));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        Logger.i(
                TAG,
                "makeReportData, url:%s, requestId:%d, reportStrategy:%s, byteBuffers.len:%d, dataList:%s",
                pmmReportUrl, requestId, reportStrategy, byteBuffers.length, arrayList
        );
        if (arrayList.length() == 0) {
            return null;
        }
        return Pair.create(arrayList.toString(), null);
    }

    public void reportAsync(@NonNull final BaseReportParams params, final boolean background) {
        if (params == null || params.getType() == null) {
            return;
        }
        HandlerBuilder.createCompat(ThreadBiz.BC).postNamed("PMMReport#report", params.getType().getType() + "#" + params.getIdValue(), new Runnable() {
            @Override
            public void run() {
                runReport(params, background);
            }
        });
    }

    private void runReport(BaseReportParams params, boolean background) {
        doReport(params, background);
    }

    /**
     * Normally runs on the handler thread through reportAsync, but it is public and can also be
     * called directly. Any exception is caught and reported as error 1001, including a malformed
     * API url in getReportKey or a second native link failure in sendReport.
     */
    public final void doReport(@NonNull BaseReportParams params, boolean background) {
        String idRawValue = params.getIdValue();
        final PMMReportType type = params.getType();
        if (type == null) {
            return;
        }
        if (type == PMMReportType.API_REPORT && ApiReportFilter.isFiltered(idRawValue)) {
            Logger.i(TAG, "apiReport but url is filtered, url: " + idRawValue);
            return;
        }
        int category = type.getCategory();
        int subType = type.getType();
        try {
            // result.first says whether this key falls in the sample. result.second is the restore
            // ratio, which becomes the message's level. The params timeout is passed in the ratio
            // slot.
            Pair<Boolean, Integer> result = sample(subType, getReportKey(params), params.getTimeout());
            if (!result.first) {
                Logger.v(TAG, "PMMReport sampling miss, idRawValue:%s, restore ratio:%d", idRawValue, result.second);
                return;
            }
            Logger.v(TAG, "PMMReport hit sampling, idRawValue:%s, restore ratio:%d", idRawValue, result.second);
            // Interceptors see the params only after sampling passes, so missed samples never
            // reach them.
            interceptReport(params);
            ConfigMessage.Builder messageBuilder = ConfigMessage.newBuilder()
                    .setStatus(category)
                    .setErrorCode(subType)
                    .setTimestamp(params.getTimestamp())
                    .setLevel(result.second);
            if (!TextUtils.isEmpty(idRawValue)) {
                messageBuilder.setName(idRawValue);
            }
            // Extras are written in this order: network, the page fields, generated log or API
            // tags, then caller extras. A later put with the same key overwrites an earlier one,
            // so caller extras win.
            messageBuilder.putExtra(NETWORK, String.valueOf(LegacyNetworkUtils.getNetworkType()));
            // These page fields are put directly rather than through sanitizeTags, so they are
            // neither cut to the length limit nor prefixed. An error code of 0 adds no pageSn.
            if (params.getErrorCode() != 0) {
                messageBuilder.putExtra("pageSn", String.valueOf(params.getErrorCode()));
            }
            if (params.getErrorMessage() != null) {
                messageBuilder.putExtra("pagePath", params.getErrorMessage());
            }
            if (params.getUrl() != null) {
                messageBuilder.putExtra("pageDomain", params.getUrl());
            }
            // Only CUSTOM_REPORT tags get the "custom_" prefix.
            messageBuilder.putAllSettings(sanitizeTags(params.getTags(), idRawValue, type == PMMReportType.CUSTOM_REPORT));
            messageBuilder.putAllExtras(sanitizeTags(getExtraTags(params), idRawValue, false));
            messageBuilder.putAllExtras(sanitizeTags(params.getExtras(), idRawValue, false));
            // buildLongMap always adds biz_svr_timestamp, and makeReportData later reads that
            // value to apply drop rules.
            messageBuilder.putAllDetails(buildLongMap(params.getTimings()));
            messageBuilder.putAllItems(buildFloatMap(params.getFloats(), idRawValue));

            String scene = params.getScene();
            String subScene = params.getSubScene();
            String path = params.getType().getPath();
            // Both scene and subScene must be non-empty; if only one is set, neither is added.
            // createReportBuilder later reads app and biz_side back out of this query to set the
            // batch's event name and event id.
            if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(subScene)) {
                path = appendQueryParam(path, "app", scene);
                path = appendQueryParam(path, "biz_side", subScene);
            }
            // Three conditions must all hold: the caller's background flag, a whitelisted id, and
            // the callback reporting the app as backgrounded. reportNow always passes false.
            if (background && PddReportConfig.getInstance().isBackgroundWhiteListed(params.getIdValue())) {
                if (isAppBackground()) {
                    path = appendQueryParam(path, "background_allow", String.valueOf(true));
                    Logger.i(TAG, "report onBackground, idRawValue:%s, path:%s", idRawValue, path);
                }
            }
            // Verbose API reports and verbose reports of category 3 add p=6. createReportBuilder
            // copies that value into the batch tags in place of the common "p" tag.
            if (params.isVerbose()
                    && (type == PMMReportType.API_REPORT || type.getCategory() == 3)) {
                path = appendQueryParam(path, "p", "6");
            }
            String baseUrl = getBaseUrl();
            // With a null or empty prefix the path alone is the url; otherwise the prefix is
            // joined to the path with nothing inserted between them.
            String url = TextUtils.isEmpty(baseUrl) ? path : baseUrl + path;
            sendReport(url, messageBuilder.build(), params.isSampled());
        } catch (Throwable throwable) {
            Logger.e(
                    TAG,
                    "PMMReport throwable:%s, idRawValue:%s",
                    throwable.toString(),
                    idRawValue
            );
            reportError(1001, throwable.toString() + ", id:" + idRawValue);
        }
    }

    public String getUserId() {
        return getCallback().getUid();
    }

    public int getAppVersionCode() {
        return NumberUtil2.parseInt(getCallback().getAppVersion());
    }

    /**
     * Device values are captured only once, while the map is empty. uid, pid and did are refreshed
     * on every call, and each null is turned into a non-null string first because the map rejects
     * nulls.
     */
    public void fillCommonTags() {
        if (commonTags.isEmpty()) {
            commonTags.put("m", Build.MODEL);
            commonTags.put("d", SystemTagsUtil.getDeviceCode());
            commonTags.put("osV", SystemTagsUtil.getOsVersionCode());
            commonTags.put("p", getCallback().getPageType());
            commonTags.put("releaseOsVersion", Build.VERSION.RELEASE);
            commonTags.put("brand", Build.BRAND);

            try {
                getCallback().addCommonTags(commonTags);
            } catch (NullPointerException e) {
                Logger.i(TAG, "do not put null value into commonTags");
            }
        }
        commonTags.put("uid", StringUtil.getNonNullString(getUserId()));
        commonTags.put("pid", StringUtil.getNonNullString(getPageId()));
        commonTags.put("did", StringUtil.getNonNullString(getDeviceId()));
    }

    public void setCallback(PmmCallback cb) {
        callback = cb;
    }

    /**
     * Values are added without URL encoding, and createReportBuilder later splits on "&" and "=".
     * For example, ("/a", "p", "6") gives "/a?p=6", and ("/a?p=6", "app", "x") gives
     * "/a?p=6&app=x".
     */
    public final String appendQueryParam(@NonNull String url, @NonNull String k, @NonNull String v) {
        if (url.contains("?")) {
            return url + "&" + k + "=" + v;
        }
        return url + "?" + k + "=" + v;
    }

    @NonNull
    public final PmmCallback getCallback() {
        // Only a successful instantiation is cached. If newInstance throws, this call returns
        // dummyCallback and the next call tries again. The unsynchronized check can let two
        // threads each create an instance, and the last write wins.
        PmmCallback currentCallback = callback;
        if (currentCallback == null) {
            // 如果定义了CallbackClass则用其new一个，否则用dummyCallback
            try {
                if (callbackClass != null) {
                    currentCallback = callbackClass.newInstance();
                    this.callback = currentCallback;
                }
            } catch (Exception e) {
                Logger.e(TAG, "callback throw " + e.getMessage());
            }
        }
        return currentCallback == null ? dummyCallback : currentCallback;
    }

    /**
     * Payloads over 32768 bytes bypass the native collector: they go gzipped through reportPayload
     * with reportStrategy size_limit and also raise error 1002. Smaller payloads go to the native
     * collector, and isSampled chooses its rapid variant.
     */
    public final void sendReport(String url, final ConfigMessage message, final boolean isSampled) {
        if (getCallback() == dummyCallback) {
            Logger.w(TAG, "callback is dummy, return");
            return;
        }
        // tryInit decides between native collection and the downgrade branch below.
        if (CmtReportManager.getInstance().tryInit()) {
            byte[] payload = message.toByteArray();
            if (payload == null || payload.length == 0) {
                Logger.e(TAG, "pb serialize failed, url:%s, id:%s", url, message.getName());
                return;
            }

            if (payload.length > 32768) {
                EventReport.Builder arrayBuilder = createReportBuilder(getAppVersionCode(), url);
                arrayBuilder.putTag("reportStrategy", "size_limit");
                arrayBuilder.addItem(message);
                byte[] zipPayload = TrackerWrapper.gzipCompress(arrayBuilder.build().toByteArray());
                reportPayload(url, zipPayload, message.getName());
                Logger.w(TAG, "pb serialize is too large, url:%s, id:%s", url, message.getName());

                reportError(1002, "data too large, id:" + message.getName());
                if (BuildInfo.enabled) {
                    ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.BC).post("PMMReport#toast", new Runnable() {
                        @Override
                        public void run() {
                            String content = "PMM data.length > 32KB, id:" + message.getName();
                            Toast.makeText(AppContext.getContext(), content, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return;
            }

            if (isSampled) {
                // Each native call is retried once after UnsatisfiedLinkError. If the retry throws
                // too, the error leaves sendReport; when doReport is the caller, it ends up as
                // error 1001.
                try {
                    CmtReporter.cmtByteDataCollectRapidly(url, payload);
                } catch (UnsatisfiedLinkError e) {
                    Logger.e(TAG, "try once more, cmtByteDataCollectRapidly, e:%s", Log.getStackTraceString(e));
                    CmtReporter.cmtByteDataCollectRapidly(url, payload);
                }
            } else {
                try {
                    CmtReporter.cmtByteDataCollect(url, payload);
                } catch (UnsatisfiedLinkError e) {
                    Logger.e(TAG, "try once more, cmtByteDataCollect, e:%s", Log.getStackTraceString(e));
                    CmtReporter.cmtByteDataCollect(url, payload);
                }
            }
        } else {
            // cmt library unavailable: optionally send the data through the request channel instead
            Logger.w(TAG, "cmt so load failed, id:%s", message.getName());
            // Without this flag the message is dropped after the warning.
            if (AbTest.instance().isFlowControl("ab_enable_downgrade_so_load_failed_5840", false)) {
                EventReport.Builder arrayBuilder = createReportBuilder(getAppVersionCode(), url);
                arrayBuilder.putTag("reportStrategy", "soLoadFailed");
                arrayBuilder.addItem(message);
                byte[] zipPayload = TrackerWrapper.gzipCompress(arrayBuilder.build().toByteArray());
                reportPayload(url, zipPayload, message.getName());
            }
        }
    }

    /**
     * Computes the CRC32 of the text "timestamp-random". For example, timestamp 1000 and random
     * 1000000007 hash the bytes of "1000-1000000007". The result lies between 0 and 2^32-1, and
     * createReportBuilder stores it as the batch's durationMs.
     */
    public final long computeChecksum(long timestamp, int random) {
        String key = timestamp + "-" + random;
        CRC32 crc32 = new CRC32();
        crc32.update(key.getBytes());
        return crc32.getValue();
    }

    public Map<String, String> createLogTags() {
        Map<String, String> logTags = new HashMap<>();
        // Each call creates a new random logId, so each message gets its own. The callback runs
        // afterwards, so its entries, including any logId, override this one.
        logTags.put("logId", UUID.randomUUID().toString());
        getCallback().addLogTags(logTags);
        return logTags;
    }

    public Map<String, String> createApiTags() {
        Map<String, String> apiTags = new HashMap<>();
        apiTags.put("logId", UUID.randomUUID().toString());
        getCallback().addApiTags(apiTags);
        return apiTags;
    }

    /**
     * NaN and infinite values raise error 3002 once per bad value but are still sent unchanged; a
     * null key or null list skips the entry.
     */
    public final Map<String, FloatValues> buildFloatMap(Map<String, List<Float>> map, String idRawValue) {
        Map<String, FloatValues> result = new HashMap<>();
        if (EmptyChecks.isMapEmpty(map)) {
            return result;
        }
        for (Map.Entry<String, List<Float>> entry : map.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                Logger.v(
                        TAG,
                        "removeNullValuePair, (" + entry.getKey() + "," + entry.getValue() + ")"
                );
                continue;
            }
            for (final float value : entry.getValue()) {
                if (Float.isNaN(value) || Float.isInfinite(value)) {
                    final String message = "idRawValue:" + idRawValue + ", key:" + entry.getKey() + ", value:" + value;
                    reportError(3002, message);
                }
            }
            result.put(entry.getKey(), FloatValues.newBuilder().addAllValues(entry.getValue()).build());
        }

        return result;
    }

    public final Map<String, LongValues> buildLongMap(Map<String, List<Long>> map) {
        Map<String, LongValues> result = new HashMap<>();
        // The biz_svr_timestamp entry is added first, so an input key of the same name replaces
        // it. Even a null or empty input yields this one entry.
        long timestamp = TimeStamp.getRealLocalTimeV2();
        result.put("biz_svr_timestamp", LongValues.newBuilder().addValue(timestamp).build());
        if (EmptyChecks.isMapEmpty(map)) {
            return result;
        }

        for (Map.Entry<String, List<Long>> entry : map.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                Logger.v(
                        TAG,
                        "removeNullValuePair, (" + entry.getKey() + "," + entry.getValue() + ")"
                );
                continue;
            }
            result.put(entry.getKey(), LongValues.newBuilder().addAllValues(entry.getValue()).build());
        }
        return result;
    }

    /**
     * Called for each batch from makeReportData and sendReport. It refreshes the common tags, so
     * uid, page and device ids reflect the moment the batch is built. The random id and the
     * checksum both derive from the same timestamp.
     */
    public final EventReport.Builder createReportBuilder(int bizId, final String reportUrl) {
        long timestamp = System.currentTimeMillis();
        int random = generateRandomId(timestamp);
        long checksum = computeChecksum(timestamp, random);
        fillCommonTags();
        EventReport.Builder builder = EventReport.newBuilder();

        // A bizId of 0 falls back to the app's version code.
        final int ver = bizId == 0 ? getAppVersionCode() : bizId;
        String appValue = getDefaultAppId();
        String bizSideValue = getDefaultBizSide();
        String pValue = null;
        // query parameters of the report url override the default app, biz side and p values
        if (reportUrl.contains("?")) {
            // For "/api/x?app=a1&biz_side=b2&p=6", the event name becomes a1, the event id b2, and
            // tag p is set to 6. Other parameters are ignored, and a repeated key keeps its last
            // value.
            String queryString = reportUrl.substring(reportUrl.indexOf("?") + 1);
            String[] params = queryString.split("&");
            for (String param : params) {
                final String[] kv = param.split("=");
                if ("app".equals(kv[0])) {
                    appValue = kv[1];
                } else if ("biz_side".equals(kv[0])) {
                    bizSideValue = kv[1];
                } else if ("p".equals(kv[0])) {
                    pValue = kv[1];
                }
            }
        }
        builder.setBizId(ver)
                .setTimestamp(timestamp)
                .setErrorCode(random)
                .setDurationMs(checksum)
                .setEventName(appValue)
                .setEventId(bizSideValue);
        // The url only labels the error messages for values cut to length. The p tag put after
        // this line replaces the common p tag.
        builder.putAllTags(sanitizeTags(commonTags, reportUrl, false));
        if (pValue != null) {
            builder.putTag("p", pValue);
        }
        return builder;
    }

    public String getDefaultAppId() {
        return getCallback().getAppID();
    }

    public String getDefaultBizSide() {
        return getCallback().getBizSide();
    }

    public String getDeviceId() {
        return getCallback().getDeviceId();
    }

    public String getBaseUrl() {
        return getCallback().getBaseUrlPrefix();
    }

    public String getPageId() {
        return getCallback().getPageId();
    }

    public int generateRandomId(long seed) {
        // Seeded with the low 32 bits of the millisecond timestamp, so two calls in the same
        // millisecond return the same id. A non-negative draw below 1000000000 is raised by
        // 1000000000, so 123 becomes 1000000123, while 1500000000 is kept as is.
        Random generator = new Random((int) seed);
        int randomNum = generator.nextInt() % Integer.MAX_VALUE;
        if (randomNum < 1000000000) {
            randomNum += 1000000000;
        }
        return randomNum;
    }

    @Nullable
    public Map<String, String> getExtraTags(BaseReportParams params) {
        // Verbose reports get no generated tags and therefore carry no logId. CUSTOM_REPORT gets
        // log tags, and category 5 types get API tags.
        if (params.isVerbose()) {
            return null;
        }
        if (params.getType() == PMMReportType.CUSTOM_REPORT) {
            return createLogTags();
        } else if (params.getType().getCategory() == 5) {
            return createApiTags();
        }
        return null;
    }

    /**
     * Builds the key that groups reports for sampling. CUSTOM_ERROR_REPORT with id "pay" and
     * errorCode tag "7" gives "pay#7". API_REPORT with method tag "GET" and an id URL whose path
     * is /a/b gives "GET:/a/b", dropping host and query, and an unparsable URL throws.
     * API_ERROR_REPORT, RESOURCE_ERROR_REPORT and FRONT_LOG_REPORT each share one key per type,
     * namely the numeric type.
     */
    public final String getReportKey(BaseReportParams params) throws MalformedURLException {
        PMMReportType type = params.getType();
        switch (type) {
            case CUSTOM_ERROR_REPORT:
                return params.getIdValue() + '#' + params.getTags().get("errorCode");
            case API_REPORT:
                return params.getTags().get("method") + ":" + new URL(params.getIdValue()).getPath();
            case API_ERROR_REPORT:
            case RESOURCE_ERROR_REPORT:
            case FRONT_LOG_REPORT:
                return String.valueOf(type.getType());
        }
        return params.getIdValue();
    }

    public void reportError(int errorCode, String message) {
        // Internal errors go through reportNow, so they are sampled and sent asynchronously like
        // any other report, all under the same fixed module number.
        reportError(new ErrorReportParams.ErrorReportParamsBuilder().setModule(30093).setErrorCode(errorCode).setErrorMsg(message).build());
    }

    @Override
    public void reportCustom(@NonNull ApiReport params) {
        // Each of these interface methods posts with background false, so only direct callers of
        // reportAsync can request background_allow.
        reportNow(params);
    }

    @Override
    public void reportCommon(@NonNull CustomReport params) {
        reportNow(params);
    }

    @Override
    public void reportPage(@NonNull PageReportParams params) {
        reportNow(params);
    }

    @Override
    public void reportResource(@NonNull ResourceReportParams params) {
        reportNow(params);
    }

    @Override
    public void reportError(@NonNull ErrorReportParams params) {
        reportNow(params);
    }

    public boolean isAppBackground() {
        return getCallback().isBackground();
    }

    public boolean isSampled(PMMReportType type, String key) {
        // Uses the same sampling manager as doReport, but with a fixed ratio of 10000 instead of
        // the params timeout.
        Pair<Boolean, Integer> result = sample(type.getType(), key, 10000);
        return result.first;
    }

    public boolean isDebugEnabled() {
        return getCallback().isDebugMode();
    }

    @NonNull
    public SoLoader getSoLoaderOrDefault() {
        SoLoader soLoader = getCallback().getSoLoader();
        // dummyCallback returns no loader, so without a real callback this returns
        // SoLoader.DEFAULT.
        return soLoader == null ? SoLoader.DEFAULT : soLoader;
    }

    @NonNull
    public final Pair<Boolean, Integer> sample(int type, String key, int ratio) {
        String category = String.valueOf(type);
        return PMMSamplingManager.getInstance().isInSampling(category, key, ratio);
    }

    @Override
    public boolean shouldReport(PMMReportType type, long requestId) {
        // Uses the request id as text as the sampling key for the given type.
        return isSampled(type, String.valueOf(requestId));
    }

    public boolean isPmmApiUrl(String url) {
        // Scene urls match as well, since "/api/pmm/scene" contains "/api/pmm".
        return !TextUtils.isEmpty(url) && url.contains("/api/pmm");
    }

    public void reportNow(@NonNull BaseReportParams params) {
        reportAsync(params, false);
    }

    public void reportPayload(@NonNull String url, @Nullable byte[] payload, @NonNull String id) {
        // Carries the batches that bypass the native collector: oversize messages and the
        // downgrade path in sendReport.
        ReportRequestManager.getInstance().sendPayload(url, payload, id);
    }

}
