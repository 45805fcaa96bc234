/*
 * Collects image-load events from the loader's listener callbacks and turns them into logs, error
 * reports and metrics. logStartLoad stamps a url and startTime on each load's ImageInfo2; the
 * success and failure callbacks later derive totalCost from that startTime, log, and pass the info
 * to reportLoadResult, mostly through tasks posted to the shared background handler. The
 * reportEnabled and staticResReportEnabled flags gate load and static-resource reporting, and
 * largeValvoNoEnabled gates the large-image check. Report ids come from MonitorReporterHolder,
 * sending goes through ReportUtil, and several error paths are sampled first.
 */
package image.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;
import com.valdanor.pinduoduo.glide.config.model.GlideOptimizeParams;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import app.valvono.ValvoNoListener;
import app.valvono.LoadTimeRecord;
import app.imageload.CacheState;
import app.imageload.ImageConfig;
import app.util.StackTraceUtils;
import util.TimeUtils;
import image.business.BusinessFacade;
import app.imageinfo.ImageInfo2;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class GlideLoadMonitor implements ValvoNoListener {
    /**
     * Shared async worker for report tasks; it is assigned only in the constructor, so it stays
     * null until an instance has been built.
     */
    public static BizHandler handler;

    /**
     * Filled lazily by getInstance from InstanceHolder.
     */
    public static GlideLoadMonitor instance;
    /**
     * Extra device metrics built by getExtraInfo; once the map is non-empty it is returned as is
     * and never rebuilt.
     */
    public final Map<String, Long> extraInfoCache = new HashMap<>();
    public boolean reportEnabled = false;
    public boolean staticResReportEnabled = false;
    public boolean largeValvoNoEnabled = false;
    /**
     * Construction time; onRequestStart measures the first animated play against it.
     */
    public final long startTime;
    /**
     * Zero means no first play has been recorded; onRequestStart reports only while it is still
     * zero.
     */
    public long firstPlayCost = 0;
    /**
     * Set by getExtraInfo and then copied into each load report by reportLoadResult.
     */
    public int screenWidth;

    public GlideLoadMonitor() {
        // Each construction replaces the static handler.
        handler = HandlerBuilder.ofWork(ThreadBiz.Image).setAsync().build();
        startTime = TimeUtils.now();
    }

    public static GlideLoadMonitor getInstance() {
        if (instance == null) {
            // InstanceHolder's static initialiser creates the monitor when the holder class is
            // first used, following Java class-loading rules.
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    public static class InstanceHolder {
        public static final GlideLoadMonitor INSTANCE = new GlideLoadMonitor();
    }

    /**
     * Later callbacks compute totalCost as the time elapsed since the startTime set here. Without
     * info, only the log line is written.
     */
    public void logStartLoad(@NonNull String url, long loadId, String pageSn, ImageInfo2 businessOptions) {
        Logger.i("Image.GlideUtils", "start load, loadId:" + loadId + ", pageSn:" + pageSn);
        if (businessOptions == null) {
            return;
        }
        businessOptions.url = url;
        businessOptions.startTime = TimeUtils.now();
    }

    /**
     * Layout: loadId, prefix (such as ", childThread"), cost, the info's log text, and the
     * exception string on a new line. Callers set totalCost and failedException before calling, so
     * the message shows current values.
     */
    public final String buildExceptionMessage(@NonNull ImageInfo2 info, String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append("Exception, loadId:").append(info.loadId).append(prefix)
                .append(", cost:").append(info.totalCost)
                .append(info.getLogInfo(false)).append("\n")
                .append(info.failedException);
        return builder.toString();
    }

    @Override
    public void onStatsReport(@NonNull Map<String, String> trackerMap) {
        // Uses the percent sampler (isComplex false), unlike onVideoInfo and onErrorReport, which
        // use the per-ten-thousand sampler.
        if (!ReportUtil.isReportAllowed(2, false)) {
            return;
        }
        ReportUtil.reportError(MonitorReporterHolder.getMainReportId(), -7, trackerMap);
    }

    @Override
    public void onVideoInfo(@NonNull Map<String, String> infoMap) {
        if (!ReportUtil.isReportAllowed(2, true)) {
            return;
        }
        //上报
        ReportUtil.reportError(MonitorReporterHolder.getMainReportId(), -3, infoMap);
    }

    @Override
    public void onErrorReport(@NonNull Map<String, String> errorMap, @NonNull String errorMsg) {
        if (!ReportUtil.isReportAllowed(2, true)) {
            return;
        }
        // Code -11 is sent when errorMsg equals the name of DiskCacheStrategy.SOURCE; every other
        // message is sent as -10.
        int reportId = -10;
        if (DiskCacheStrategy.SOURCE.name().equals(errorMsg)) {
            reportId = -11;
        }
        ReportUtil.reportError(MonitorReporterHolder.getMainReportId(), reportId, errorMap);
    }

    /**
     * This callback, onTransformed and onMonitorReport send without any sampling check.
     */
    @Override
    public void onExtraInfo(@NonNull Map<String, String> extraInfoMap) {
        //上报
        ReportUtil.reportError(MonitorReporterHolder.getMainReportId(), -9, extraInfoMap);
    }

    @Override
    public void onTransformed(@NonNull Map<String, String> infoMap) {
        //上报
        ReportUtil.reportError(MonitorReporterHolder.getMainReportId(), -14, infoMap);
    }

    @Override
    public void onMonitorReport(@NonNull Map<String, String> infoMap) {
        //上报
        ReportUtil.reportError(MonitorReporterHolder.getMainReportId(), -8, infoMap);
    }

    /**
     * Sends the stack captured for an empty-url load under the empty-url report id, after
     * per-ten-thousand sampling.
     */
    public final void reportEmptyUrlStack(@NonNull ImageInfo2 info) {
        if (!ReportUtil.isReportAllowed(2, true)) {
            return;
        }
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("emptyUrlStack", info.emptyUrlStack);
        errorMap.put("bizInfo", info.getBizInfo());
        //上报
        ReportUtil.reportError(MonitorReporterHolder.getEmptyUrlReportId(), -4, errorMap);
    }

    /**
     * On the first successful call it also sets screenWidth. If a lookup throws, the map keeps
     * whatever entries were added before the exception. If none were added it is returned empty
     * and the next call retries. A partly filled map counts as filled.
     */
    public final Map<String, Long> getExtraInfo() {
        if (!extraInfoCache.isEmpty()) {
            return extraInfoCache;
        }
        try {
            screenWidth = BusinessFacade.getPriority();
            int screenHeight = BusinessFacade.getStatus();
            extraInfoCache.put("a_coreThreads", (long) CacheState.pendingCount);
            extraInfoCache.put("a_diskCoreThreads", (long) CacheState.completedCount);
            extraInfoCache.put("a_screenWidth", (long) screenWidth);
            extraInfoCache.put("a_screenHeight", (long) screenHeight);
        } catch (Exception e) {
            Logger.e("Image.GlideUtils", "getExtraInfoMap occur e: " + e);
        }
        return extraInfoCache;
    }

    /**
     * type is "success" or a class from classifyFailure. Loads with reportDelay over 4000 are
     * dropped entirely. Load metrics go out only when reportEnabled is set. An invalid holder
     * returns before the static-resource step as well, so that report is also lost.
     */
    public final void reportLoadResult(@NonNull ImageInfo2 info, String type) {
        if (info.reportDelay > 4000L) {
            return;
        }
        if (reportEnabled) {
            IrisContextHolder holder = new IrisContextHolder(info);
            if (!holder.isValid()) {
                return;
            }
            holder.setLoadResult(type);
            // Called before setScreenWidth so that screenWidth has been filled from BusinessFacade
            // on the first report.
            getExtraInfo();
            holder.setScreenWidth(screenWidth);
            Map<String, Long> longData = holder.getLongData();
            // putAll runs after the holder's own entries, so an extra key that matches a holder
            // key overwrites the holder's value.
            longData.putAll(getExtraInfo());
            Map<String, String> strData = holder.getStringData();
            ReportUtil.reportMetrics(MonitorReporterHolder.getLoadReportId(), holder.getTags(), strData, longData);
            if (BuildInfo.enabled) {
                BusinessFacade.clearCache();
            }
        }
        if (staticResReportEnabled) {
            ReportUtil.reportStaticResources(info);
        }
    }

    /**
     * Order matters. The "decodeFailed" message check comes before any type check, so the
     * Exception("decodeFailed") that onLoadError and onLoadFailed create for a null exception maps
     * to decodeFailed. ExecutionException is tested before RuntimeException. Anything else that is
     * not a FileNotFoundException, including a plain Exception, falls through to ioFailed.
     */
    public final String classifyFailure(@NonNull Exception e) {
        String failedType;
        if ("decodeFailed".equals(e.getMessage())) {
            failedType = "decodeFailed";
        } else if (e instanceof ExecutionException) {
            failedType = "executionFailed";
        } else if (e instanceof RuntimeException) {
            failedType = "runtimeFailed";
        } else if (e instanceof FileNotFoundException) {
            failedType = "fileNotFoundFailed";
        } else {
            failedType = "ioFailed";
        }
        return failedType;
    }

    /**
     * A load ended with its resource: the cost is set on the load's info, then logged and
     * reported. Loads without info (no url was processed) are only logged.
     */
    public void reportResourceReady(Object target, boolean isFromMemoryCache, ImageInfo2 info) {
        if (info == null) {
            Logger.i("Image.GlideUtils", "onResourceReady, target:" + target);
            return;
        }
        info.totalCost = TimeUtils.now() - info.startTime;
        logResourceReady(info, false, isFromMemoryCache ? ", memoryCache" : "");
        // Runs synchronously on the caller's thread, unlike the listener callbacks, which post
        // their reports to handler.
        reportLoadResult(info, "success");
    }

    /**
     * A load failed: the cost and the exception are set on the load's info, then logged and
     * reported under the failure's class.
     */
    public void reportLoadFailure(@NonNull Exception e, Object target, ImageInfo2 info) {
        if (info == null) {
            Logger.e("Image.GlideUtils", "onLoadFailed, target:" + target + ", e:" + e);
            return;
        }
        info.totalCost = TimeUtils.now() - info.startTime;
        info.failedException = e.toString();
        Logger.e("Image.GlideUtils", buildExceptionMessage(info, ""));
        // For example, a FileNotFoundException is reported as "fileNotFoundFailed".
        reportLoadResult(info, classifyFailure(e));
    }

    /**
     * isEmpty is passed through to getLogInfo. suffix marks where the event came from, such as ",
     * memoryCache" or ", childThread".
     */
    public final void logResourceReady(@NonNull ImageInfo2 info, boolean isEmpty, String suffix) {
        String readyMessage = "onResourceReady, loadId:" + info.loadId
                + suffix + ", cost:" + info.totalCost
                + ", resource:" + info.resourceType;
        String queueNote = info.atFrontOfQueue ? " atFrontOfQueue" : "";
        Logger.i("Image.GlideUtils", readyMessage + queueNote + info.getLogInfo(isEmpty));
    }

    /**
     * The flow-control switch is checked when the task runs, not when it is posted. Codes:
     * decodeFailed -2, executionFailed -3, runtimeFailed -4, fileNotFoundFailed -5, and ioFailed
     * or any other type -1.
     */
    public final void reportPmmFailure(@NonNull String failedType, @NonNull ImageInfo2 info) {
        handler.post("LoadMonitorManager#pmmErrorReportLoadFailed", () -> {
            if (!ImageFlowControl.getInstance().isPmmErrorReportEnabled()) {
                return;
            }
            int reportId;
            switch (failedType) {
                case "decodeFailed":
                    reportId = -2;
                    break;
                case "executionFailed":
                    reportId = -3;
                    break;
                case "runtimeFailed":
                    reportId = -4;
                    break;
                case "fileNotFoundFailed":
                    reportId = -5;
                    break;
                default:
                    reportId = -1;
                    break;
            }
            Map<String, String> map = new HashMap<>(8);
            map.put("url", info.url);
            if (!TextUtils.isEmpty(info.getBizInfo())) {
                map.put("bizInfo", info.getBizInfo());
            }
            map.put("failedException", info.failedException);
            map.put("loadId", String.valueOf(info.loadId));
            map.put("failedType", failedType);
            if (info.cdnMonitorCodes != null) {
                map.put("cdnMonitorCodes", info.cdnMonitorCodes);
                // finallyCode is the last comma-separated entry; for example, "503,200" gives
                // "200".
                String[] split = info.cdnMonitorCodes.split(",");
                if (split.length > 0) {
                    map.put("finallyCode", split[split.length - 1]);
                }
            }
            ReportUtil.reportError(MonitorReporterHolder.getResourceReportId(), reportId, map);
        });
    }

    /**
     * Debug mode is read only at call time, so a later change to it does not update a flag that
     * was already set.
     */
    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled || ImageFlowControl.getInstance().isDebugEnabled();
    }

    public void setLargeValvoNoEnabled(boolean largeValvoNoEnabled) {
        this.largeValvoNoEnabled = largeValvoNoEnabled || ImageFlowControl.getInstance().isDebugEnabled();
    }

    public void setStaticResReportEnabled(boolean staticResReportEnabled) {
        this.staticResReportEnabled = staticResReportEnabled || ImageFlowControl.getInstance().isDebugEnabled();
    }

    @Override
    public void onRequestStart(long loadId, @Nullable String path) {
        // Reports once per monitor instance the interval from construction to the first call, with
        // that load's id and url. A null path is sent as "empty". The metric goes to a fixed
        // report id rather than one from MonitorReporterHolder.
        if (firstPlayCost == 0) {
            firstPlayCost = TimeUtils.elapsedSince(startTime);
            Map<String, String> map = new HashMap<>();
            map.put("url", path != null ? path : "empty");
            Map<String, Long> longHashMap = new HashMap<>();
            longHashMap.put("loadId", loadId);
            longHashMap.put("interval", firstPlayCost);
            Logger.i("Image.GlideUtils", "animated webp first play, loadId:%d, interval:%d, url:%s", loadId, firstPlayCost, path);
            ReportUtil.reportMetrics(90459, null, map, longHashMap);
        }
    }

    /**
     * Decode start and decode end send the same payload through reportImageSize and differ only in
     * code: -13 for start, -12 for end.
     */
    @Override
    public void onDecodeStart(@NonNull ImageInfo2 info, int width, int height) {
        reportImageSize(info, width, height, -13);
    }

    @Override
    public void onDecodeEnd(@NonNull ImageInfo2 info, int width, int height) {
        reportImageSize(info, width, height, -12);
    }

    /**
     * With checkBySide, an image passes only if both sides are below the configured width; with a
     * limit of 4000, 3000x5000 is reported. Otherwise the pixel area is computed in long so it
     * cannot overflow int. It is compared with ImageConfig's max disk bytes: 5000x5000 =
     * 25,000,000 is reported if that limit is smaller.
     */
    @Override
    public void onLoadBegin(@NonNull ImageInfo2 info) {
        if (!largeValvoNoEnabled) {
            return;
        }
        if (TextUtils.isEmpty(info.url)) {
            return;
        }
        int largeValvoNoWidth = GlideOptimizeParams.getInstance().getLargeValvoNoWidth();
        boolean useSideCheck = info.checkBySide;
        if ((useSideCheck && info.originWidth < largeValvoNoWidth
                && info.originHeight < largeValvoNoWidth)
                || (!useSideCheck && (((long) info.originWidth) * info.originHeight) <= ImageConfig.getInstance().getMaxDiskBytes())) {
            return;
        }
        Logger.w("Image.GlideUtils", "large resolution, loadId:%d, originWidth:%d, originHeight:%d",
                info.loadId, info.originWidth, info.originHeight);
        Map<String, String> stringData = new HashMap<>(2);
        stringData.put("url", info.url);
        if (!TextUtils.isEmpty(info.getBizInfo())) {
            stringData.put("bizInfo", info.getBizInfo());
        }
        Map<String, Long> longData = new HashMap<>(2);
        longData.put("width", (long) info.originWidth);
        longData.put("height", (long) info.originHeight);
        ReportUtil.reportMetrics(MonitorReporterHolder.getLargeImageReportId(), null, stringData, longData);
    }

    /**
     * Only logs the time elapsed since startTime under the "cancel" text. It neither sets
     * totalCost nor reports anything.
     */
    @Override
    public void onResourceReady(@NonNull ImageInfo2 info) {
        long interval = TimeUtils.elapsedSince(info.startTime);
        Logger.i("Image.GlideUtils", "cancel"
                + ", loadId:" + info.loadId
                + ", cost:" + interval
                + info.getLogInfo(false));
    }

    /**
     * After percent sampling, the work runs on a newly built async handler rather than the shared
     * one. actual_play_duration is the integer mean of at most the first ten intervals; for
     * example, 16, 17 and 18 give 17. Any throwable in the task is logged and not rethrown.
     */
    @Override
    public void onSampleReady(@NonNull final LoadTimeRecord record) {
        if (!ReportUtil.isReportAllowed(2, false)) {
            return;
        }
        HandlerBuilder.ofWork(ThreadBiz.Image)
                .setAsync().build().post("Image#LoadMonitorManager", () -> {
                    try {
                        int takeSize = Math.min(record.intervals.size(), 10);
                        long takeSum = 0;
                        for (int i = 0; i < takeSize; i++) {
                            takeSum += record.intervals.get(i);
                        }
                        long actualPlayDuration = takeSum / takeSize;
                        Map<String, String> strData = new HashMap<>(5);
                        strData.put("url", record.name);
                        strData.put("pageSn", record.source);
                        strData.put("drawable_type", record.type);
                        Map<String, Long> longData = new HashMap<>(4);
                        longData.put("ideal_play_duration", record.maxInterval);
                        longData.put("actual_play_duration", actualPlayDuration);
                        longData.put("intrinsic_loop_count", (long) record.priority);

                        Logger.v("Image.GlideUtils", "reportAnimatedImagePlayPerformance, strData: %s, longData: %s", strData, longData);
                        ReportUtil.reportMetrics(MonitorReporterHolder.getPlayReportId(),
                                null, strData, longData);
                    } catch (Throwable e) {
                        Logger.w("Image.GlideUtils", "reportAnimatedImagePlayPerformance throw e: " + e);
                    }
                });
    }

    /**
     * Ignores its arguments. Its only effect is the same BuildInfo-gated cache clear that
     * reportLoadResult does.
     */
    @Override
    public void onBitmapDecoded(@NonNull Bitmap resource, int evictQueueSize, int overwriteCapacity) {
        if (BuildInfo.enabled) {
            BusinessFacade.clearCache();
        }
    }

    /**
     * Main success path: it sets totalCost, logs, then posts reportLoad to handler. Reporting is
     * skipped for combined loads, when both report flags are off, and for empty results without a
     * loadedResource. The view size is read here, on the calling thread, rather than inside the
     * posted task.
     */
    @Override
    public void onTargetReady(@Nullable Target target, boolean isEmpty,
                              @Nullable ImageInfo2 businessOptions) {
        if (businessOptions == null) {
            if (ImageFlowControl.getInstance().isDebugEnabled()) {
                Logger.w("Image.GlideUtils", "onLoadSuccess businessOptions == null, stackInfo:" + StackTraceUtils.getStackInfo());
            }
            return;
        }
        businessOptions.totalCost = TimeUtils.elapsedSince(businessOptions.startTime);

        logResourceReady(businessOptions, isEmpty, "");
        if (businessOptions.combined || shouldSkipReport()) {
            return;
        }
        if (isEmpty && businessOptions.loadedResource == null) {
            return;
        }
        if (target instanceof ViewTarget) {
            View view = ((ViewTarget) target).getView();
            if (view != null) {
                businessOptions.viewWidth = view.getWidth();
                businessOptions.viewHeight = view.getHeight();
            }
        }
        handler.post("LoadMonitorManager#onImageLoadSuccess", () -> {
            reportLoad(GlideLoadMonitor.this, businessOptions, "success");
            if (ImageFlowControl.getInstance().isDebugEnabled()) {
                Logger.i("Image.GlideUtils", "onLoadSuccess, " + businessOptions);
            }
        });
    }

    /**
     * The target description is the target class, then its view class and the view's context class
     * when each is present. Empty-url loads log the captured stack and send only the empty-url
     * report. Otherwise reportPmmFailure is queued even when both report flags are off. Only the
     * load-result report is gated by shouldSkipReport.
     */
    @Override
    public void onLoadError(@Nullable Exception e, @Nullable Target target,
                            @Nullable ImageInfo2 businessOptions) {
        if (businessOptions == null) {
            if (ImageFlowControl.getInstance().isDebugEnabled()) {
                Logger.w("Image.GlideUtils", "onImageLoadFailed businessOptions == null, stackInfo:" + StackTraceUtils.getStackInfo());
            }
            return;
        }
        if (e == null) {
            e = new Exception("decodeFailed");
        }
        businessOptions.totalCost = TimeUtils.elapsedSince(businessOptions.startTime);
        businessOptions.failedException = e.toString();
        StringBuilder builder = new StringBuilder();
        if (target != null) {
            Class<?> clazz = target.getClass();
            builder.append(clazz.getName());
            if (target instanceof ViewTarget) {
                View view = ((ViewTarget) target).getView();
                if (view != null) {
                    builder.append(": ");
                    builder.append(view.getClass().getName());
                    Context viewContext = view.getContext();
                    if (viewContext != null) {
                        builder.append(": ");
                        builder.append(viewContext.getClass().getName());
                    }
                }
            }
        }
        String message = buildExceptionMessage(businessOptions, "")
                + ", targetInfo:" + builder + "\n";
        if (businessOptions.emptyUrl) {
            Logger.e("Image.GlideUtils", message + businessOptions.emptyUrlStack);
            reportEmptyUrlStack(businessOptions);
            return;
        }
        Logger.e("Image.GlideUtils", message + Log.getStackTraceString(e));
        if (businessOptions.combined) {
            return;
        }
        // e is reassigned above, so the lambda needs this effectively final copy to capture.
        Exception finalE = e;
        reportPmmFailure(classifyFailure(e), businessOptions);
        if (shouldSkipReport()) {
            return;
        }
        handler.post("LoadMonitorManager#onImageLoadFailed", () -> {
            reportLoad(GlideLoadMonitor.this, businessOptions, classifyFailure(finalE));
            if (ImageFlowControl.getInstance().isDebugEnabled()) {
                Logger.w("Image.GlideUtils", "onLoadFailed, " + businessOptions);
            }
        });
    }

    //子线程加载成功
    @Override
    public void onLoadFinished(@NonNull ImageInfo2 businessOptions) {
        // Background-thread counterpart of onTargetReady. It does not capture the view size or
        // check for an empty result.
        businessOptions.totalCost = TimeUtils.elapsedSince(businessOptions.startTime);

        logResourceReady(businessOptions, false, ", childThread");
        if (businessOptions.combined || shouldSkipReport()) {
            return;
        }
        handler.post("LoadMonitorManager#onChildThreadLoadSuccess", () -> {
            reportLoad(GlideLoadMonitor.this, businessOptions, "success");
            if (ImageFlowControl.getInstance().isDebugEnabled()) {
                Logger.i("Image.GlideUtils", "onChildThreadLoadSuccess, " + businessOptions);
            }
        });
    }

    //子线程完成error
    @Override
    public void onLoadFailed(@Nullable Exception e, @NonNull ImageInfo2 businessOptions) {
        // Follows onLoadError for background-thread loads, but logs at info level, with no target
        // details and no exception stack trace.
        if (businessOptions == null) {
            if (ImageFlowControl.getInstance().isDebugEnabled()) {
                Logger.w("Image.GlideUtils", "onChildThreadLoadFailed businessOptions == null, stackInfo:" + StackTraceUtils.getStackInfo());
            }
            return;
        }
        if (e == null) {
            e = new Exception("decodeFailed");
        }
        businessOptions.totalCost = TimeUtils.elapsedSince(businessOptions.startTime);
        businessOptions.failedException = e.toString();

        String message = buildExceptionMessage(businessOptions, ", childThread");
        if (businessOptions.emptyUrl) {
            Logger.i("Image.GlideUtils", message + "\n" + businessOptions.emptyUrlStack);
            reportEmptyUrlStack(businessOptions);
            return;
        }
        Logger.i("Image.GlideUtils", message);
        if (businessOptions.combined) {
            return;
        }

        Exception finalE = e;
        reportPmmFailure(classifyFailure(e), businessOptions);
        if (shouldSkipReport()) {
            return;
        }
        handler.post("LoadMonitorManager#onChildThreadLoadFailed", () -> {
            reportLoad(GlideLoadMonitor.this, businessOptions,
                    classifyFailure(finalE));
            if (ImageFlowControl.getInstance().isDebugEnabled()) {
                Logger.w("Image.GlideUtils", "onChildThreadLoadFailed, " + businessOptions);
            }
        });
    }

    /**
     * Static forwarder to reportLoadResult; the posted tasks call it with the enclosing instance.
     */
    public static void reportLoad(GlideLoadMonitor glideLoadMonitor, ImageInfo2 businessOptions, String success) {
        glideLoadMonitor.reportLoadResult(businessOptions, success);
    }

    public static String classifyFailure(GlideLoadMonitor glideLoadMonitor, Exception e) {
        return glideLoadMonitor.classifyFailure(e);
    }

    /**
     * Skipped for loads without a url. Width and height are sent as strings under the main report
     * id, with no sampling.
     */
    public final void reportImageSize(@NonNull ImageInfo2 info, int originWidth, int originHeight, int reportId) {
        if (TextUtils.isEmpty(info.url)) {
            return;
        }
        Map<String, String> map = new HashMap<>(8);
        map.put("url", info.url);
        if (!TextUtils.isEmpty(info.getBizInfo())) {
            map.put("bizInfo", info.getBizInfo());
        }
        if (!TextUtils.isEmpty(info.transformId)) {
            map.put("transformId", info.transformId);
        }
        map.put("loadId", String.valueOf(info.loadId));
        map.put("width", String.valueOf(originWidth));
        map.put("height", String.valueOf(originHeight));
        ReportUtil.reportError(MonitorReporterHolder.getMainReportId(), reportId, map);
    }

    /**
     * True only when both load and static-resource reporting are off. The callbacks check it
     * before posting report work.
     */
    public final boolean shouldSkipReport() {
        return !reportEnabled && !staticResReportEnabled;
    }
}
