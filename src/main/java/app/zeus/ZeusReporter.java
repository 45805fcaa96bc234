/*
 * Builds telemetry items from caller maps, serializes them as protobuf SettingsMessage records and
 * hands them to CmtReporter under the zeus path. A process-wide instance holds app, common and
 * session tag maps plus a ReportCallback delegate; init sets the delegate together with the static
 * tags. reportMapsInternal samples the group, runs interceptors, fills the item, checks its size
 * and sends it through sendBytes. buildReportData is a separate path that merges raw item buffers
 * with common and session tags into one gzipped MetricsReport. Without a delegate, logging is
 * silent, sampling allows everything and sendBytes refuses to send.
 */
package app.zeus;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdanor.pinduoduo.cmt_zeus.interceptor.ZeusInterceptorType;
import com.valdanor.pinduoduo.report.cmt.CmtReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import app.proto.MetricsReport;
import app.proto.SettingsMessage;
import interceptor.ZeusInterceptor;

// Zeus 主动上报组件，支持丰富的上报数据结构
public class ZeusReporter {

    /**
     * Zeus 主动上报组件调用方需要实现的回调
     * 三个日志输出回调不可缺少
     * - 如果不需要输出对应 TAG 的日志，直接避免输出即可
     */
    public interface ReportCallback {

        //region -- 三个日志输出接口
        void logDebug(@NonNull String TAG, @NonNull String format, @NonNull Object... args);
        void logInfo(@NonNull String TAG, @NonNull String format, @NonNull Object... args);
        void logError(@NonNull String TAG, @NonNull String format, @NonNull Object... args);
        //endregion

        /**
         * 根据 groupID，查通道降级
         *
         * @param groupID  数据分组ID
         * @return 是否允许上报
         * @return: 采样因子(1:不采样，数值越大，采样越严苛)
         */
        @NonNull
        Pair<Boolean, Integer> checkSample(long groupID);

        /**
         * Consulted instead of checkSample when reportMapsInternal runs with ratioIsLabel true.
         */
        @NonNull
        Pair<Boolean, Integer> checkSampleRapid(long groupID);

        /**
         * Zeus 主动上报逻辑端上预处理错误
         * 例如：item 打包序列化失败
         */
        void onItemError(long groupId, @NonNull String type);

        /**
         * Written into every item as the biz_svr_timestamp counter by fillCommonFields.
         */
        long getServerTimestamp();

        /**
         * Checked by sendBytes before each send; false makes it log and drop the item.
         */
        boolean isCmtReady();

        /**
         * 更新 tag
         */
        void updateAppTags(@NonNull ConcurrentHashMap<String, String> tags);
        /**
         * Each update method receives the live map and is called right before that map is read, so
         * changes made in place appear in the same report.
         */
        void updateCommonTags(@NonNull ConcurrentHashMap<String, String> tags);
        void updateSessionTags(@NonNull ConcurrentHashMap<String, String> tags);

        /**
         * 补充到每条上报 item 中的公共信息。
         *
         * @return 自定义的公共信息
         */
        @NonNull
        Map<String, String> getCommonInfo();
    }

    public static ZeusReporter instance;
    /**
     * Device-level tags filled by init, with platform always set to android, and copied as labels
     * onto every MetricsReport built by buildReportData.
     */
    public final ConcurrentHashMap<String, String> commonTags = new ConcurrentHashMap<>();
    /**
     * Version tags from init, copied into individual items by fillCommonFields.
     */
    public final ConcurrentHashMap<String, String> appTags = new ConcurrentHashMap<>();
    /**
     * Session tags refreshed by the delegate and added as MetricsReport tags after null entries
     * are removed.
     */
    public final ConcurrentHashMap<String, String> sessionTags = new ConcurrentHashMap<>();
    /**
     * Keyed by type, so the map holds at most one interceptor per type; each one runs on the
     * caller's raw maps before an item is built.
     */
    public final Map<ZeusInterceptorType, ZeusInterceptor> interceptors = new ConcurrentHashMap<>();
    public ReportCallback delegate;

    /**
     * Every thread gets the same holder INSTANCE, so this unsynchronized null check can at worst
     * assign the same object twice.
     */
    public static ZeusReporter getInstance() {
        if (instance == null) {
            instance = InstanceHolder2.INSTANCE;
        }
        return instance;
    }

    public static class InstanceHolder2 {
        public static final ZeusReporter INSTANCE = new ZeusReporter();
    }

    public ZeusReporter() {}

    private static final String TAG = "PddReport.ZeusReport";
    private static final String ZEUS_PAGE = "/api/cmt/zeus";
    private static final String AC_GIF_PAGE = "/ac.gif";
    /**
     * Upper bound on a serialized item: 1024*32 = 32768 bytes; larger items are dropped and
     * reported as large_item_data.
     */
    private static final int MAX_SIZE = 1024*32;

    /**
     * Copies only non-empty values of the known keys: the four version keys go to appTags and the
     * device keys to commonTags. A null commonData still sets the delegate and the platform tag.
     */
    public void init(ConcurrentHashMap<String, String> commonData, ReportCallback delegate) {
        this.delegate = delegate;

        if (commonData != null) {
            String appVersion = commonData.get("app_version");
            if (!TextUtils.isEmpty(appVersion)) {
                appTags.put("app_version", appVersion);
            }

            String appversionno = commonData.get("appversionno");
            if (!TextUtils.isEmpty(appversionno)) {
                appTags.put("appversionno", appversionno);
            }

            String internalVersion = commonData.get("internal_version");
            if (!TextUtils.isEmpty(internalVersion)) {
                appTags.put("internal_version", internalVersion);
            }

            String internalNo = commonData.get("internal_no");
            if (!TextUtils.isEmpty(internalNo)) {
                appTags.put("internal_no", internalNo);
            }

            String os_version = commonData.get("os_version");
            if (!TextUtils.isEmpty(os_version)) {
                commonTags.put("os_version", os_version);
            }

            String model = commonData.get("model");
            if (!TextUtils.isEmpty(model)) {
                commonTags.put("model", model);
            }

            String brand = commonData.get("brand");
            if (!TextUtils.isEmpty(brand)) {
                commonTags.put("brand", brand);
            }

            String lite_mode = commonData.get("lite_mode");
            if (!TextUtils.isEmpty(lite_mode)) {
                commonTags.put("lite_mode", lite_mode);
            }

            String patch_type = commonData.get("patch_type");
            if (!TextUtils.isEmpty(patch_type)) {
                commonTags.put("patch_type", patch_type);
            }

            String channel = commonData.get("channel");
            if (!TextUtils.isEmpty(channel)) {
                commonTags.put("channel", channel);
            }

            String volantis_subtype = commonData.get("volantis_subtype");
            if (!TextUtils.isEmpty(volantis_subtype)) {
                commonTags.put("volantis_subtype", volantis_subtype);
            }
        }
        commonTags.put("platform", "android");
    }

    /**
     * Suffix match only: a URL ending in /ac.gif gives true, one with a query string after it
     * gives false, and null or empty gives false.
     */
    public boolean isAcGifUrl(String hostUrl) {
        if (TextUtils.isEmpty(hostUrl)) {
            return false;
        }
        return hostUrl.endsWith(AC_GIF_PAGE);
    }

    /**
     * Same suffix rule as isAcGifUrl, applied to /api/cmt/zeus.
     */
    public boolean isZeusUrl(String hostUrl) {
        if (TextUtils.isEmpty(hostUrl)) {
            return false;
        }
        return hostUrl.endsWith(ZEUS_PAGE);
    }

    @NonNull
    public final Pair<Boolean, Integer> checkSampleRapid(long groupID) {
        if (delegate != null) {
            return delegate.checkSampleRapid(groupID);
        }

        // Without a delegate every group is allowed with factor 1, which the callback docs
        // describe as no sampling.
        return new Pair<>(true, 1);
    }

    @NonNull
    public final Pair<Boolean, Integer> checkSample(long groupID) {
        if (delegate != null) {
            return delegate.checkSample(groupID);
        }

        return new Pair<>(true, 1);
    }

    /**
     * Returns null when there are no buffers, when none of them parse, or when anything throws;
     * otherwise returns the gzip of the serialized MetricsReport, or null if compression fails.
     */
    public byte[] buildReportData(String hostUrl, ByteBuffer[] byteBuffers, long requestId, String strategy) {
        if (byteBuffers == null || byteBuffers.length == 0) {
            logError(TAG, "makeReportData url:%s, byteBuffers empty", hostUrl);
            return null;
        }

        try {
            MetricsReport.Builder arrayBuilder = MetricsReport.newBuilder();

            if (delegate != null) {
                delegate.updateCommonTags(commonTags);
            }
            // commonTags are copied as they are because a ConcurrentHashMap holds no nulls, while
            // sessionTags still pass through removeNullValues.
            arrayBuilder.putAllLabels(commonTags);

            if (delegate != null) {
                delegate.updateSessionTags(sessionTags);
            }
            arrayBuilder.putAllTags(removeNullValues(sessionTags));

            if (strategy != null) {
                arrayBuilder.putTag("reportStrategy", strategy);
            }

            List<String> groupIDList = new ArrayList<>();
            for (ByteBuffer byteBuffer : byteBuffers) {
                try {
                    // Each buffer's whole backing array is parsed. A buffer that fails to parse is
                    // logged, reported with code 1000 in the groupId slot and skipped while the
                    // rest continue.
                    SettingsMessage message = SettingsMessage.parseFrom(byteBuffer.array());
                    // The log entry format is name##logId, for example 10086##a1b2, with empty
                    // used when the item carries no logId extra.
                    groupIDList.add(message.getName() + "##" + message.getExtraOrDefault("logId", "empty"));
                    arrayBuilder.addItems(message);
                } catch (InvalidProtocolBufferException e) {
                    logError(TAG, "makeReportData url:%s, buffer:%s", hostUrl, Arrays.toString(byteBuffer.array()));
                    reportItemError(1000, "throwable_item_data");
                }
            }
            logInfo(TAG, "makeReportData, url:%s, requestId:%d, reportStrategy:%s, byteBuffers.len:%d, groupIds:%s", hostUrl, requestId, strategy, byteBuffers.length, groupIDList);

            // Reached when every buffer failed to parse and is reported as code 1001; any other
            // throwable below is reported as 1002.
            if (arrayBuilder.getItemsCount() == 0) {
                logError(TAG, "makeReportData url:%s, arrayBuilder.getDataCount() == 0", hostUrl);
                reportItemError(1001, "throwable_item_data");
                return null;
            }

            MetricsReport rec = arrayBuilder.build();
            byte[] retByteBuf = rec.toByteArray();
            byte[] zip = gzipCompress(retByteBuf);
            logDebug(TAG, "makeReportData url:%s, retByteBuf.len:%d, zip.len:%d", hostUrl, retByteBuf == null ? 0 : retByteBuf.length, zip == null ? 0 : zip.length);
            return zip;
        } catch (Throwable throwable) {
            logError(TAG, "makeReportData occur throwable:, stackInfo: %s", Log.getStackTraceString(throwable));
            reportItemError(1002, "throwable_item_data");
        }
        return null;
    }

    //region -- Zeus 主动上报各类型数据
    public void report(long groupId, Map<String, String> tagsMap, Map<String, String> strDataMap, Map<String, Float> floatDataMap, Map<String, Long> longDataMap) {
        // Standard path: reportRapidly with sampleRapidly false, so the item is sent through
        // CmtReporter.cmtByteDataCollect.
        reportRapidly(groupId, tagsMap, strDataMap, floatDataMap, longDataMap, false);
    }

    public final void reportRapidly(long groupId, Map<String, String> tagsMap, Map<String, String> strDataMap, Map<String, Float> floatDataMap, Map<String, Long> longDataMap, boolean sampleRapidly) {
        // sampleRapidly only selects the rapid CmtReporter call through needCompress. ratioIsLabel
        // is always false here, so sampling uses checkSample and app_version becomes a label.
        reportMapsInternal(groupId, tagsMap, strDataMap, floatDataMap, longDataMap, sampleRapidly, false);
    }
    //endregion

    public final void reportItemError(long groupId, String type) {
        if (delegate != null) {
            delegate.onItemError(groupId, type);
        }
    }

    /**
     * Returns dft for null, empty or non-integer text; for example, "65a" gives dft after printing
     * the stack trace, while "650" gives 650.
     */
    public final int parseIntOr(String numberText, int dft) {
        if (TextUtils.isEmpty(numberText) || TextUtils.isEmpty(numberText)) {
            return dft;
        }

        try {
            return Integer.parseInt(numberText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return dft;
    }

    public final String buildDebugString(Map<String, String> tagsMap, Map<String, String> strDataMap, Map<String, Float> floatDataMap, Map<String, Long> longDataMap) {
        StringBuilder sb = new StringBuilder();
        sb.append("tagsMap:");
        sb.append(tagsMap);
        sb.append(", strDataMap:");
        sb.append(strDataMap);
        sb.append(", floatDataMap:");
        sb.append(floatDataMap);
        sb.append(", longDataMap:");
        sb.append(longDataMap);
        return sb.toString();
    }

    /**
     * All three log helpers drop the message when no delegate is set.
     */
    public final void logError(String TAG, String format, Object ...args) {
        if (delegate != null) {
            delegate.logError(TAG, format, args);
        }
    }

    public final void logInfo(String TAG, String format, Object ...args) {
        if (delegate != null) {
            delegate.logInfo(TAG, format, args);
        }
    }

    public final void logDebug(String TAG, String format, Object ...args) {
        if (delegate != null) {
            delegate.logDebug(TAG, format, args);
        }
    }

    /**
     * Adds per-item common fields: a fresh logId, the sampling factor as the ratio counter, the
     * server time and the delegate's common info when a delegate exists, and the version tags from
     * appTags.
     */
    public final void fillCommonFields(SettingsMessage.Builder item, int ratio, boolean ratioIsLabel) {
        if (delegate != null) {
            delegate.updateAppTags(appTags);
        }
        if (null != item) {
            item.putExtra("logId", generateRequestId());
            item.putCounter("ratio", ratio);

            if (delegate != null) {
                item.putCounter("biz_svr_timestamp", delegate.getServerTimestamp());
                item.putAllExtras(delegate.getCommonInfo());
            }

            if (!TextUtils.isEmpty(appTags.get("app_version"))) {
                // With ratioIsLabel true, app_version goes among extras, otherwise among labels;
                // internal_version and internal_no always go to extras and appversionno goes to
                // ratios.
                if (ratioIsLabel) {
                    item.putExtra("app_version", appTags.get("app_version"));
                } else {
                    item.putLabel("app_version", appTags.get("app_version"));
                }
            }

            if (!TextUtils.isEmpty(appTags.get("internal_version"))) {
                item.putExtra("internal_version", appTags.get("internal_version"));
            }

            if (!TextUtils.isEmpty(appTags.get("appversionno"))) {
                // An unparsable appversionno is stored as 0 rather than skipped.
                item.putRatio("appversionno", parseIntOr(appTags.get("appversionno"), 0));
            }

            if (!TextUtils.isEmpty(appTags.get("internal_no"))) {
                item.putExtra("internal_no", appTags.get("internal_no"));
            }
        }
    }

    /**
     * Builds a new HashMap without the entries whose key or value is null, logging each dropped
     * pair; the input map is left unchanged.
     */
    public final <K, V> Map<K, V> removeNullValues(Map<K, V> attributeMap) {
        Map<K, V> removedMap = new HashMap<>();

        for (Map.Entry<K, V> entry : attributeMap.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                logDebug(TAG, "removeNullValuePair, (" + entry.getKey() + "," + entry.getValue() + ")");
                continue;
            }
            removedMap.put(entry.getKey(), entry.getValue());
        }

        return removedMap;
    }

    /**
     * needCompress picks the rapid CmtReporter call in sendBytes; ratioIsLabel picks
     * checkSampleRapid and decides where app_version is placed.
     */
    public final void reportMapsInternal(long groupId,
                                    Map<String, String> tagsMap,
                                    Map<String, String> strDataMap,
                                    Map<String, Float> floatDataMap,
                                    Map<String, Long> longDataMap, boolean needCompress, boolean ratioIsLabel) {
        // At least one data map must be non-null; tagsMap alone is not enough for a report.
        if (strDataMap == null && floatDataMap == null && longDataMap == null) {
            logError(TAG, "reportStringFloatLongMapWithTagsRapidly groupId:%d, strDataMap null and floatDataMap == null and longDataMap == null", groupId);
            return;
        }

        logDebug(TAG, "reportStringFloatLongMapWithTagsRapidly groupId:%d, strDataMap.len:%d, floatDataMap.len:%d, longDataMap.len:%d", groupId, strDataMap == null ? 0 : strDataMap.size(), floatDataMap == null ? 0 : floatDataMap.size(), longDataMap == null ? 0 : longDataMap.size());

        // first decides whether the group is sent at all; second is the sampling factor, stored as
        // both the item's priority and its ratio counter.
        Pair<Boolean, Integer> sample = ratioIsLabel ? checkSampleRapid(groupId) : checkSample(groupId);
        if (!sample.first) {
            logDebug(TAG, "reportStringFloatLongMapWithTagsRapidly groupId:%d, restore ratio: %d, sampling miss", groupId, sample.second);
            return;
        }

        logDebug(TAG, "reportStringFloatLongMapWithTagsRapidly groupId:%d, restore ratio: %d, hit sampling", groupId, sample.second);

        try {
            // Interceptors see the caller's maps before they are copied, in no fixed order. If one
            // throws, the loop ends for the rest, but the report still proceeds.
            if (!interceptors.isEmpty()) {
                for (Map.Entry<ZeusInterceptorType, ZeusInterceptor> entry : interceptors.entrySet()) {
                    ZeusInterceptor interceptor = entry.getValue();
                    if (interceptor != null) {
                        interceptor.intercept(groupId, tagsMap, strDataMap, floatDataMap, longDataMap);
                    }
                }
            }
        } catch (Throwable throwable) {
            logError(TAG, "interceptZeusReport throw:" + throwable.getMessage());
        }

        try {
            // The group id becomes the item name; for example, group 10086 is named "10086".
            SettingsMessage.Builder item = SettingsMessage.newBuilder()
                .setTimestamp(System.currentTimeMillis())
                .setName(String.valueOf(groupId))
                .setPriority(sample.second);

            if (strDataMap != null && !strDataMap.isEmpty()) {
                item.putAllExtras(removeNullValues(strDataMap));
            }

            if (floatDataMap != null && !floatDataMap.isEmpty()) {
                item.putAllRatios(removeNullValues(floatDataMap));
            }

            if (longDataMap != null && !longDataMap.isEmpty()) {
                item.putAllCounters(removeNullValues(longDataMap));
            }
            fillCommonFields(item, sample.second, ratioIsLabel);

            // Caller tags are added last, so a tag named app_version can replace the label set by
            // fillCommonFields.
            if (tagsMap != null && !tagsMap.isEmpty()) {
                item.putAllLabels(removeNullValues(tagsMap));
            }
            byte[] bufferArray = item.build().toByteArray();

            // An item that serializes to 0 bytes or to more than 32768 bytes is reported to the
            // delegate under its own groupId and is not sent.
            if (bufferArray == null || bufferArray.length == 0) {
                String debugString = buildDebugString(tagsMap, strDataMap, floatDataMap, longDataMap);
                logError(TAG, "groupId:%d, pb serialize is empty, reportData: %s", groupId, debugString);
                reportItemError(groupId, "empty_item_data");
                return;
            } else if (bufferArray.length > MAX_SIZE) {
                String debugString = buildDebugString(tagsMap, strDataMap, floatDataMap, longDataMap);
                logError(TAG, "groupId:%d, pb serialize is too large, reportData: %s", groupId, debugString);
                reportItemError(groupId, "large_item_data");
                return;
            }

            sendBytes(ZEUS_PAGE, bufferArray, needCompress);
        } catch (Throwable throwable) {
            // An UnsatisfiedLinkError from the second send attempt in sendBytes also lands here
            // and is reported as throwable_item_data.
            String debugString = buildDebugString(tagsMap, strDataMap, floatDataMap, longDataMap);
            logError(TAG, "groupId:%d pb serialize occur throwable, reportData: %s, stack: %s", groupId, debugString, Log.getStackTraceString(throwable));
            reportItemError(groupId, "throwable_item_data");
        }
    }

    // 生成随机 ID：去掉 '-' 的 UUID
    public final String generateRequestId() {
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        // Yields 32 hex characters: the 36-character UUID text without its four hyphens.
        return uuidString.replaceAll("-", "");
    }

    public final void sendBytes(String subPath, byte[] buffer, boolean needCompress) {
        // A missing delegate or a CMT that is not ready drops the buffer after logging; nothing is
        // queued for later.
        if (delegate == null || !delegate.isCmtReady()) {
            logError(TAG, "cmt so load failed.");
            return;
        }

        if (needCompress) {
            // An UnsatisfiedLinkError gets exactly one retry; a second one propagates to the
            // caller.
            try {
                CmtReporter.cmtByteDataCollectRapidly(subPath, buffer);
            } catch (UnsatisfiedLinkError e) {
                logError(TAG, "try once more, cmtByteDataCollectRapidly, e:%s", Log.getStackTraceString(e));
                CmtReporter.cmtByteDataCollectRapidly(subPath, buffer);
            }
        } else {
            try {
                CmtReporter.cmtByteDataCollect(subPath, buffer);
            } catch (UnsatisfiedLinkError e) {
                logError(TAG, "try once more, cmtByteDataCollect, e:%s", Log.getStackTraceString(e));
                CmtReporter.cmtByteDataCollect(subPath, buffer);
            }
        }

    }

    // gzip 压缩序列化后的上报数据
    public final byte[] gzipCompress(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] newByte = null;
        GZIPOutputStream gos = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(byteArrayOutputStream);
            gos.write(bytes);
            // finish must run before toByteArray so that the gzip trailer is in the output; any
            // IOException leaves the result null.
            gos.finish();
            newByte = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            logError(TAG, "zip occur exception, stackInfo: %s", Log.getStackTraceString(e));
        } finally {
            // close runs even after a failure, and its own IOException is only logged.
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    logError(TAG, "zip occur exception, stackInfo: %s", Log.getStackTraceString(e));
                }
            }
        }
        return newByte;
    }
}
