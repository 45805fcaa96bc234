/*
 * Batches update checks for remote components, sends them through the Vita client and delivers
 * each component's outcome to the requests waiting for it. Requests arrive through
 * onComponentUpdated and run on a BS pool thread. Components served by a file-separate patch are
 * dropped; when enabled, so are those whose local version already matches the manual-version
 * config. The rest wait in pendingFetchMap. A priority-8 request, the first send, or one arriving
 * at least requestDelayTime after the last send drains the map at once; any other request
 * schedules a single delayed flush on fetchHandler. Results end in onCompFetched, which fires and
 * removes the listeners registered in compListeners.
 */
package com.valdanor.pinduoduo.arch.vita.inner;

import android.app.PddActivityThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.FileSeparatePatchManager;
import com.valdanor.pinduoduo.arch.vita.IConfigCenter;
import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.arch.vita.IFileSeparatePatch;
import com.valdanor.pinduoduo.arch.vita.IForeground;
import com.valdanor.pinduoduo.arch.vita.IVitaDebugger;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.VitaManagerImpl;
import com.valdanor.pinduoduo.arch.vita.client.FetchRequest;
import com.valdanor.pinduoduo.arch.vita.client.FetchResp;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.constants.VitaConstants;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.fetch.FetchMonitor;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.fs.index.IndexComponentManager;
import com.valdanor.pinduoduo.arch.vita.model.CompDownloadInfo;
import com.valdanor.pinduoduo.arch.vita.model.FetchCompInfo;
import com.valdanor.pinduoduo.arch.vita.model.FetchRequestInfo;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.module.FirstHitManager;
import com.valdanor.pinduoduo.arch.vita.module.LowPower;
import com.valdanor.pinduoduo.arch.vita.module.VitaDownloadListener;
import com.valdanor.pinduoduo.arch.vita.storage.ComponentStorage;
import com.valdanor.pinduoduo.arch.vita.utils.ABUtils;
import com.valdanor.pinduoduo.arch.vita.utils.BizTypeUtils;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.arch.vita.utils.CompListUtils;
import com.valdanor.pinduoduo.arch.vita.utils.EventReporter;
import com.valdanor.pinduoduo.arch.vita.utils.JsonUtils;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder2;
import com.valdanor.pinduoduo.arch.vita.utils.NewDirCompUtils;
import com.valdanor.pinduoduo.arch.vita.utils.V3CompUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.basekit.commonutil.AppUtils;
import com.valdanor.pinduoduo.basekit.util.StringUtils;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.TaskExecutor;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.util2.EmptyChecks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * As VitaManager's inner update listener it receives fetch requests, and as a download listener it
 * records download timings on the requests waiting for a component. Every method that reads or
 * changes compListeners is synchronized on this instance. pendingFetchMap is drained under its own
 * monitor, so the handler thread can flush it without taking the instance lock.
 */
public class VitaFetcherImpl extends AutoUiLogger implements VitaManager.OnInnerCompUpdateListener, VitaDownloadListener {
    private static final String TAG = "Vita.VitaFetcherImpl";
    /**
     * Throttle window in milliseconds, used when the config value is absent or cannot be parsed.
     */
    private static final int DEFAULT_REQUEST_DELAY = 1000;
    /**
     * Config key whose string value, parsed as an int, becomes the initial requestDelayTime.
     */
    private static final String SUB_COMPONENT_DELAY_KEY = "vita.sub_component_request_delay_1090";
    /**
     * Message code for the delayed flush; only one such message stays queued, because each new
     * delay removes the previous one first.
     */
    private static final int FETCH_TARGET_WHAT = -1000;
    public static final String MANUAL_QUERY_API = "/api/app/v1/component/manual/query";

    /**
     * Minimum gap in ms between two sends for requests below priority 8. It starts from config and
     * is then overwritten by FetchResp.getDelayTime() on every response with error code 0 and a
     * non-null body.
     */
    private int requestDelayTime = DEFAULT_REQUEST_DELAY;
    /**
     * Wall-clock time of the last send. The value -1 means nothing has been sent yet, which lets
     * the first non-urgent request go out at once, because the throttle test requires a positive
     * value.
     */
    private long lastFetchTime = -1L;
    /**
     * Work-thread handler whose callback is handleTargetMessage; it carries only the delayed
     * flush.
     */
    private final BizHandler fetchHandler;
    /**
     * Components waiting to be sent, keyed by the id list of one request. List keys compare by
     * content, so two requests with the same ids in the same order share one entry, and the later
     * FetchCompInfo replaces the earlier one. Each drain empties the map.
     */
    private final Map<Collection<String>, FetchCompInfo> pendingFetchMap = new ConcurrentHashMap<>();

    private final Map<String, Integer> recoveryCountMap = new ConcurrentHashMap<>();

    // 组件最大恢复次数
    @Nullable
    private Map<String, Integer> maxRecoveryCountMap;
    //监听组件更新
    private final Map<String, List<FetchRequestInfo>> compListeners = new ConcurrentHashMap<>();

    /**
     * 文件分离局部更新
     */
    @NonNull
    private final FileSeparatePatchManager patchRegistry;
    /**
     * Told which components each request asks for, after file-separate interception has removed
     * the patched ones.
     */
    @NonNull
    private final FirstHitManager dependencyResolver;
    @NonNull
    private final LocalComponentRegistry compFileStore;
    /**
     * Supplies the component directory that decides whether a file-separate component is patched
     * locally instead of fetched.
     */
    @NonNull
    private final IVitaDebugger vitaDebugger;
    /**
     * Runs listener callbacks as separate tasks, outside the instance lock held by onCompFetched.
     */
    private final TaskExecutor fetchExecutor;
    // 更新请求序号
    private static final AtomicInteger fetchIdSequence = new AtomicInteger(1);

    public VitaFetcherImpl(@NonNull VitaComponentStore compStore, @NonNull ComponentStorage componentStorage, @NonNull IForeground foreground,
                           @NonNull IndexComponentManager indexComponentManager, @Nullable LowPower lowPower, @NonNull IConfigCenter configCenter,
                           @NonNull LocalComponentRegistry compFileStore, @NonNull FirstHitManager dependencyResolver,
                           @NonNull IVitaDebugger vitaDebugger, @NonNull FileSeparatePatchManager patchRegistry) {
        super(compStore, componentStorage, foreground, indexComponentManager, lowPower, configCenter);
        this.compFileStore = compFileStore;
        this.dependencyResolver = dependencyResolver;
        this.vitaDebugger = vitaDebugger;
        this.patchRegistry = patchRegistry;
        // The callback returns true only for FETCH_TARGET_WHAT, so any other message code falls
        // through to the handler's default handling.
        this.fetchHandler = HandlerBuilder.ofWork(ThreadBiz.BS).setCallback(msg ->
                VitaFetcherImpl.this.handleTargetMessage(msg)).build();
        String delayTimeStr = configCenter.getConfiguration(
                SUB_COMPONENT_DELAY_KEY,
                String.valueOf(DEFAULT_REQUEST_DELAY)
        );
        // A non-numeric value is logged and leaves the 1000 ms default in place; an empty string
        // also keeps the default.
        try {
            if (!TextUtils.isEmpty(delayTimeStr)) {
                this.requestDelayTime = Integer.parseInt(delayTimeStr);
            }
        } catch (Exception e) {
            Logger.e(TAG, String.format("VitaFetcherImpl parse requestDelayTime error. delayTimeStr: %s", delayTimeStr), e);
        }
        // From here on, VitaManager can call onComponentUpdated and onCompFinishUpdate on this
        // instance.
        VitaContext.getVitaManager().addOnInnerCompUpdateListener(this);
        /* recovery count per component */
        String recovery = configCenter.getConfiguration("component.component_recovery_max_count", "{}");

        Gson gson = new Gson();
        maxRecoveryCountMap = JsonUtils.fromJson(gson, recovery, new TypeToken<Map<String, Integer>>() {}.getType());
        fetchExecutor = ThreadPoolProxy.getInstance().getTaskExecutor(SubThreadBiz.VitaFetcher);
    }

    /**
     * Runs on a BS pool thread for each incoming request. The request's ids are copied into
     * compIdList, minus those handed to a file-separate patch. Only that reduced list is reported,
     * recorded for the dependency resolver and fetched. An exception thrown by fetchComps is
     * logged rather than propagated to the pool.
     */
    private void fetchCompsImmediately(FetchRequestInfo fetchRequestInfo) {
        FetchMonitor.monitor(fetchRequestInfo);

        List<String> compIdList = new ArrayList<>();
        interceptByFileSeparatePatch(fetchRequestInfo.getCompIds(), compIdList);
        reportBizCheckUpdate(compIdList, fetchRequestInfo.getBizType(), fetchRequestInfo);  // 汇报上报时间花费
        dependencyResolver.recordFetchComps(compIdList);
        try {
            List<String> compIds = new ArrayList<>(compIdList);
            Logger.i(TAG, "fetch latest comps immediately for %s", compIds);
            fetchComps(compIds, fetchRequestInfo.getBizType(), fetchRequestInfo);
        } catch (Exception e) {
            Logger.e(TAG, "fetch latest comps exception", e);
        }
    }

    /**
     * Calls the request's listener once for compId, with two durations derived from its timing
     * fields. dataSize holds the time check_update_result was recorded, and costTime holds the
     * time the download finished. Example: timestamp 1000, dataSize 1400 and costTime 2100 give an
     * update cost of 400 and a download cost of 700. If dataSize is still 0, the update cost
     * clamps to 0. Nothing happens when the request has no listener.
     */
    private void notifyFetchEnd(String compId, IFetcherListener.UpdateResult updateResult, IFetcherListener.ResultInfo resultInfo, @NonNull FetchRequestInfo requestInfo) {
        if (requestInfo.listener != null) {
            // reportCallbackResult runs first because it may change resultInfo.resultType to
            // SUCCESS_ADV, and the FetchEndInfo built below then carries that value.
            reportCallbackResult(compId, updateResult, resultInfo, requestInfo);
            long callbackStart = SystemClock.elapsedRealtime();
            long updateCostTime = Math.max(0L, requestInfo.dataSize - requestInfo.timestamp);
            long downloadCostTime = Math.max(0L, requestInfo.costTime - requestInfo.dataSize);
            requestInfo.listener.onFetchEnd(new IFetcherListener.FetchEndInfo(compId, updateResult, resultInfo.errorMsg,
                    resultInfo.resultType, updateCostTime, downloadCostTime));
            // Measures only the listener's own run time; this is reported separately from the
            // total time since the request's timestamp.
            long callbackCostTime = SystemClock.elapsedRealtime() - callbackStart;
            Logger.i(TAG, "%s callback cost time is %d", compId, callbackCostTime);
            reportFinishCallback(compId, System.currentTimeMillis() - requestInfo.timestamp, callbackCostTime,
                    requestInfo.immediate, requestInfo.priority, requestInfo.isFirstUpdate(compId));
        }
    }

    /**
     * Maps a batch outcome to SUCCESS or FAIL for each component and passes each one to the locked
     * onCompFetched, which fires every request registered for that component. The same resultInfo
     * object is passed for all ids.
     */
    @Override
    public void onCompFinishUpdate(@NonNull List<String> compIds, boolean isSuccess, @Nullable IFetcherListener.ResultInfo resultInfo) {
        for (String compId : compIds) {
            onCompFetched(compId,
                    isSuccess ? IFetcherListener.UpdateResult.SUCCESS : IFetcherListener.UpdateResult.FAIL,
                    resultInfo);
        }
    }

    /**
     * Runs on fetchHandler's thread when the delayed flush comes due. It drains everything queued
     * since the last send, including entries added after the delay was scheduled, and sends them
     * as one request. If an urgent send already drained the map, sendFetchRequest refuses with
     * EXCEPTION_PROTECTION, and no component is notified because the flattened set is empty.
     */
    private boolean handleTargetMessage(Message msg) {
        switch (msg.what) {
            case FETCH_TARGET_WHAT:
                Logger.i(TAG, "Receive Message FETCH_TARGET_COMPONENT. %d", msg.what);
                try {
                    Map<Collection<String>, FetchCompInfo> fetchMap;
                    // The copy and the clear happen together under the map's monitor, so two
                    // drains cannot both take the same entries.
                    synchronized (pendingFetchMap) {
                        Map<Collection<String>, FetchCompInfo> finalFetchMap = new HashMap<>(pendingFetchMap);
                        pendingFetchMap.clear();
                        fetchMap = finalFetchMap;
                    }
                    // The delayed flush always sends with immediate false and priority 2. The
                    // priority of each comp still comes from its merged FetchCompInfo. If the send
                    // is refused, every queued comp gets FAIL with the returned reason.
                    Pair<Boolean, IFetcherListener.ResultInfo> succ = sendFetchRequest(fetchMap, false, 2);
                    if (!succ.first) {
                        dispatchFetchResult(false, succ.second, flattenCompIds(fetchMap), null);
                    }
                } catch (Exception e) {
                    // The exception is logged and the message still counts as handled.
                    Logger.e(TAG, String.format("fetch components error: %s", e.getMessage()), e);
                }
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Reports one config_check_update event for a component that was compared against the
     * manual-version config. It then stamps the request: endTime becomes the report time and
     * source becomes config_check_update, which reportCompVersionEvent later checks before
     * recording timeoutMillis. Nothing is reported or stamped when the manual-update switch is
     * off.
     */
    private void reportConfigCheckUpdate(String compId, FetchRequestInfo fetchRequestInfo, String bizType,
                                         JSONObject oldJson, boolean sameVersion) {
        if (!ABUtils.isCompManualUpdateSwitch()) {
            return;
        }

        long reportTime = System.currentTimeMillis();
        String oldVersion = compStore.getCompVersion(compId);
        // The configured manual version, or an empty string when the config has no entry for the
        // component.
        String newVersion = oldJson.optString(compId, null);
        EventReporter.report(
                "manual_update",
                MapBuilder2.of("eventType", "config_check_update")
                        .put("compId", CompIdUtils.normalizeCompId(compId))
                        .put("isHighPriority", fetchRequestInfo.immediate ? "1" : "0")
                        .put("taskPriority", String.valueOf(VitaConstants.ComponentFlags.getTaskPriority(fetchRequestInfo.priority)))
                        .put("processName", AppUtils.getProcessName(PddActivityThread.currentApplication().getApplicationContext()))
                        .put("isBackgroud", String.valueOf(foreground.isBackground()))
                        .put("isFirst", String.valueOf(fetchRequestInfo.isFirstUpdate(compId)))
                        .put("useNewDir", String.valueOf(NewDirCompUtils.isNewDirComp(compId)))
                        .build()
                ,
                // 字符串
                MapBuilder2.of("oldVersion", oldVersion == null ? "" : oldVersion)
                        .put("newVersion", newVersion == null ? "" : newVersion)
                        .put("isVersionSame", String.valueOf(sameVersion))
                        .put("bizType", bizType == null ? "default" : bizType)
                        .build()
                ,
                // 浮点数
                null,
                // 长整型
                MapBuilder2.of("costTime", reportTime - fetchRequestInfo.timestamp).build());
        // endTime pairs with startTime from reportBizCheckUpdate to give configCheckTime in
        // reportCallbackResult. When several components are reported, the last call wins.
        fetchRequestInfo.endTime = reportTime;
        fetchRequestInfo.source = "config_check_update";
    }

    /**
     * Emits one biz_check_sub_update event per requested component, each carrying the batch size
     * as sum and the time since app start. It then stamps startTime and source on the request
     * once. An empty list emits nothing but still stamps. With the manual-update switch off, there
     * are no events and no stamps.
     */
    private void reportBizCheckUpdate(@NonNull List<String> compIdList, String bizType, FetchRequestInfo fetchRequestInfo) {
        if (!ABUtils.isCompManualUpdateSwitch()) {
            return;
        }
        long reportTime = System.currentTimeMillis();
        for (String compId : compIdList) {
            String oldVersion = compStore.getCompVersion(compId);
            EventReporter.report(
                    "manual_update",
                    MapBuilder2.of("eventType", "biz_check_sub_update")
                            .put("compId", CompIdUtils.normalizeCompId(compId))
                            .put("isHighPriority", fetchRequestInfo.immediate ? "1" : "0")
                            .put("taskPriority", String.valueOf(VitaConstants.ComponentFlags.getTaskPriority(fetchRequestInfo.priority)))
                            .put("processName", AppUtils.getProcessName(PddActivityThread.currentApplication().getApplicationContext()))
                            .put("isBackgroud", String.valueOf(foreground.isBackground()))
                            .put("isFirst", String.valueOf(fetchRequestInfo.isFirstUpdate(compId)))
                            .put("useNewDir", String.valueOf(NewDirCompUtils.isNewDirComp(compId)))
                            .build()
                    ,
                    // 字符串
                    MapBuilder2.of("oldVersion", oldVersion == null ? "" : oldVersion)
                            .put("bizType", bizType == null ? "default" : bizType)
                            .build()
                    ,
                    // 浮点数
                    null,
                    // 长整型
                    MapBuilder2.of("fromAppStartTime", reportTime - VitaContext.getVitaProvider().appStartTime())
                            .put("costTime", reportTime - fetchRequestInfo.timestamp)
                            .put("sum", (long) compIdList.size())
                            .build());
        }
        // startTime is the first stage mark; reportCallbackResult reports no stage durations
        // unless both this and endTime are non-zero.
        fetchRequestInfo.startTime = reportTime;
        fetchRequestInfo.source = "biz_check_sub_update";
    }

    /**
     * Returns at once. The fetch runs as a BS pool task, so the caller never waits on the instance
     * lock taken by fetchComps.
     */
    @Override
    public void onComponentUpdated(@NonNull FetchRequestInfo fetchRequestInfo) {
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "VitaFetcherImpl#fetch", () -> fetchCompsImmediately(fetchRequestInfo));
    }

    /*
     * bizType 业务类型，显示拉取该组件是谁引起的
     * */
    private synchronized void fetchComps(@NonNull List<String> compIdList, @Nullable String bizType,
                                         @NonNull FetchRequestInfo fetchRequestInfo) {
        // An empty or null bizType becomes default, and that value is what the queued
        // FetchCompInfo carries into the reports.
        String bizTypeNew;
        if (TextUtils.isEmpty(bizType)) {
            bizTypeNew = "default";
        } else {
            bizTypeNew = bizType;
        }
        // Working copy that interception shrinks; the caller's list is not changed.
        List<String> longIdList = new ArrayList<>(compIdList);
        // Every requested component is unblocked before any filtering, including those intercepted
        // below.
        for (String compId : longIdList) {
            VitaContext.getVitaManager().unblockComponent(compId);
        }
        //手动更新版本比较
        if (ABUtils.enableToOptimizeManualCompUpdate()) {
            // A malformed config makes the JSONObject constructor throw; the exception is logged
            // and every component stays in the list.
            try {
                String manualVersions = configCenter.getConfiguration("component.manual_component_latest_version", "{}");
                JSONObject manualJSON = new JSONObject(manualVersions);
                List<String> interceptedComps = new ArrayList<>();
                for (String compId : longIdList) { //遍历所有待拉取的组件
                    if (TextUtils.isEmpty(compId)) {
                        continue;
                    }
                    // A component absent from the config is never intercepted.
                    String remoteVersion = manualJSON.optString(compId, null);
                    if (null == remoteVersion) {//在线配置没有版本，无法比较
                        Logger.d(TAG, "component version is not config online: key=%s", compId);
                        continue;
                    }
                    String localVersion = compStore.getCompVersion(compId);//本地版本为空或0.0.0时不拦截
                    if (null == localVersion || TextUtils.equals(localVersion, "0.0.0")) {
                        Logger.d(TAG, "component is not exists in local: key=%s", compId);
                        continue;
                    }
                    // Example: local 1.2.0 and config 1.2.0 intercept the component; local 1.2.0
                    // and config 1.3.0 keep it for the fetch.
                    if (TextUtils.equals(localVersion, remoteVersion)) {
                        Logger.i(TAG, "component version equals config online, intercept!! key=%s", compId);
                        interceptedComps.add(compId);
                        reportConfigCheckUpdate(compId, fetchRequestInfo, bizTypeNew, manualJSON, true);
                        continue;
                    }

                }
                // Intercepted components are removed before queuing, so they are neither sent nor
                // registered for this request.
                longIdList.removeAll(interceptedComps);
                // Intercepted components are answered only to this request's listener, with
                // NO_UPDATE and type NO_UPDATE_QPS. Other requests already waiting on the same
                // component are not notified here.
                for (String chainInterpetedComp : interceptedComps) {
                    if (fetchRequestInfo.listener != null) {
                        onCompFetched(chainInterpetedComp, IFetcherListener.UpdateResult.NO_UPDATE,
                                new IFetcherListener.ResultInfo(IFetcherListener.ResultType.NO_UPDATE_QPS,
                                                "no need to update"),
                                fetchRequestInfo);
                    }
                }
                // The remaining components report config_check_update with isVersionSame false,
                // which also stamps endTime on this request.
                for (String actualComp : longIdList) {
                    reportConfigCheckUpdate(actualComp, fetchRequestInfo, bizTypeNew, manualJSON, false);
                }
            } catch (Exception e) {
                Logger.i(TAG, "process manual version error", e);
            }
        }
        //手动更新版本比较结束
        if (longIdList.size() == 0) {
            //全部被拦截
        } else {
            // 先统计哪些组件的idlist正在请求
            List<String> intcptList = new ArrayList<>();
            // When the experiment is on, a component whose first registered request is less than
            // 15 s old is left out of the queued key, so a repeat request does not ask the server
            // again. Example: a request registered 4 s ago skips the component; one registered 20
            // s ago lets it through. Only the first entry of the component's list is checked.
            boolean isfilter = TextUtils.equals("true", configCenter.getExpValue("vita_fetch_filter_repeat_comp", "false"));
            if (isfilter) {
                for (String compId : longIdList) {
                    List<FetchRequestInfo> listeners = compListeners.get(compId);
                    if (listeners != null && !listeners.isEmpty()) {
                        FetchRequestInfo fetchRequest = listeners.get(0);
                        if (fetchRequest != null && (System.currentTimeMillis() - fetchRequest.timestamp) < 15000L) {
                            // 15s 过滤
                            continue;
                        }
                    }
                    intcptList.add(compId);
                }
            }
            // The queued key is the filtered list when the experiment is on and the full list
            // otherwise. A fully filtered list becomes an empty key, which mergeCompBizTypes
            // skips.
            pendingFetchMap.put(isfilter ? intcptList : longIdList, new FetchCompInfo(bizTypeNew,
                    fetchRequestInfo.immediate, fetchRequestInfo.timestamp, fetchRequestInfo.backgroundAllowed,
                    fetchRequestInfo.priority));
            // Registration uses the full list, so a filtered component still gets this request's
            // listener and is answered together with the earlier request when that component's
            // result arrives.
            if (fetchRequestInfo.listener != null) {
                for (String compId : longIdList) {
                    registerCompListener(compId, fetchRequestInfo);
                }
            }
        }
        /*
         * 非高优先级请求且距离上次请求未达到间隔时，延后到间隔结束再统一拉取
         * */
        long currentMillis = System.currentTimeMillis();
        // Priority 8 bypasses the throttle. Example: with requestDelayTime 1000 and the last send
        // 300 ms ago, the flush comes in 700 ms. If the last send was 1200 ms ago, or nothing has
        // been sent yet, the request goes out now.
        boolean trulyDelay = (fetchRequestInfo.priority != 8);
        if (trulyDelay && lastFetchTime > 0 && (currentMillis - lastFetchTime) < requestDelayTime) {
            Logger.i(TAG, "Will fetch components after %dms for components: \n%s",
                    requestDelayTime - (currentMillis - lastFetchTime), longIdList
            );
            // Removing the old message first keeps a single pending flush; its delay restarts from
            // this call's remaining window.
            fetchHandler.removeMessages(FETCH_TARGET_WHAT);
            fetchHandler.sendEmptyMessageDelayed("VitaFetch#fetchTargetComponent", FETCH_TARGET_WHAT,
                    requestDelayTime - (currentMillis - lastFetchTime)
            );
            return;
        }
        // An immediate send drains everything queued, so components waiting for a delayed flush go
        // out now. The immediate flag and priority passed here feed only checkFetchStop; each
        // component keeps its own merged values.
        Map<Collection<String>, FetchCompInfo> fetchMap = drainPendingFetchMap();
        Pair<Boolean, IFetcherListener.ResultInfo> succ = sendFetchRequest(fetchMap, fetchRequestInfo.immediate, fetchRequestInfo.priority);
        // A refused send answers every drained component with FAIL and the refusal reason.
        if (!succ.first) {
            dispatchFetchResult(false, succ.second, flattenCompIds(fetchMap), null);
        }
    }

    /**
     * Returns a snapshot of every queued entry and empties the queue under the map's monitor, the
     * same lock the delayed flush uses.
     */
    private Map<Collection<String>, FetchCompInfo> drainPendingFetchMap() {
        synchronized (pendingFetchMap) {
            Map<Collection<String>, FetchCompInfo> finalFetchMap = new HashMap<>(pendingFetchMap);
            pendingFetchMap.clear();
            return finalFetchMap;
        }
    }

    //无需加锁
    private void onCompFetched(String compId, IFetcherListener.UpdateResult result,
                               IFetcherListener.ResultInfo resultInfo, @NonNull FetchRequestInfo fetchRequestInfo) {
        // Answers one request directly and does not touch compListeners, which is why it needs no
        // lock. Other requests registered for compId are left in place.
        notifyVitaManagerResult(compId, result, resultInfo);
        notifyFetchEnd(compId, result, resultInfo, fetchRequestInfo);
    }

    //加锁通知回调
    private synchronized void onCompFetched(String compId, IFetcherListener.UpdateResult result,
                                            IFetcherListener.ResultInfo resultInfo) {
        // The locked variant answers every request registered for compId; an empty id is ignored.
        if (TextUtils.isEmpty(compId)) {
            return;
        }
        // The VitaManager is told first, on the calling thread; listener callbacks follow
        // asynchronously on fetchExecutor.
        notifyVitaManagerResult(compId, result, resultInfo);
        List<FetchRequestInfo> listeners = compListeners.get(compId);
        if (listeners != null && listeners.size() > 0) {
            for (FetchRequestInfo request : listeners) {
                if (request != null) {
                    // Each request runs as its own executor task, so a slow callback neither holds
                    // this instance's lock nor delays the others.
                    fetchExecutor.executeTask("VitaFetcherImpl#onCompFetched", () -> notifyFetchEndOnThread(compId, result, resultInfo, request));
                }
            }
            // The list is removed after the tasks are queued. A later result for the same
            // component finds no listeners until a new request registers.
            compListeners.remove(compId);//移除不再需要的回调监听
            Logger.i(TAG, "invoke and remove IFetcherListener for comp: %s; result: %s, listener size: %d", compId,
                    result, listeners.size());
        }
    }

    /**
     * 按组件合并各请求的业务类型、下载优先级和后台下载标记
     */
    private Map<String, FetchCompInfo> mergeCompBizTypes(Map<Collection<String>, FetchCompInfo> originCompBizTypeMap) {
        // Flattens the queue into one FetchCompInfo per component. The first entry seen for a
        // component supplies its immediate flag and start time. Later entries can only raise the
        // priority to 8 and turn background download on, and every entry adds its biz type.
        // Example: [a,b] with biz1 at priority 2 and [b] with biz2 at priority 8 give a with biz1
        // at priority 2, and b with biz1 and biz2 at priority 8. Which entry counts as first
        // follows HashMap key order.
        final Map<String, FetchCompInfo> compBizTypeMap = new HashMap<>();
        if (originCompBizTypeMap == null || originCompBizTypeMap.isEmpty()) {
            Logger.w(TAG, "getNewCompBizTypeMap originCompBizTypeMap: %s", originCompBizTypeMap);
            return compBizTypeMap;
        }
        final Set<Collection<String>> comIdListSet = originCompBizTypeMap.keySet();
        if (comIdListSet == null || comIdListSet.isEmpty()) {
            Logger.w(TAG, "getNewCompBizTypeMap comIdListSet: %s", comIdListSet);
            return compBizTypeMap;
        }
        for (Collection<String> comIdList : comIdListSet) {
            if (comIdList == null || comIdList.isEmpty()) {
                Logger.w(TAG, "getNewCompBizTypeMap compIds: %s", comIdList);
                continue;
            }
            FetchCompInfo fetchCompInfo = originCompBizTypeMap.get(comIdList);
            // An entry without info falls back to the default biz type, priority 2, no immediate
            // download and no background download.
            if (fetchCompInfo == null) {
                fetchCompInfo = new FetchCompInfo("default",
                        false, System.currentTimeMillis(),
                        false, 2);
            }
            for (String comId : comIdList) {
                if (TextUtils.isEmpty(comId)) {
                    Logger.w(TAG, "getNewCompBizTypeMap compId: %s", comId);
                    continue;
                }
                FetchCompInfo curCompInfo = compBizTypeMap.get(comId);
                // A fresh copy is made, so raising the priority or background flag never changes
                // the queued FetchCompInfo shared with the other components of the same request.
                if (curCompInfo == null) {
                    curCompInfo = new FetchCompInfo(fetchCompInfo.getBizType(), fetchCompInfo.isDownloadImmediately(),
                            fetchCompInfo.getStartTime(), fetchCompInfo.isAllowBackgroundDownload(), fetchCompInfo.getDownloadPriority());
                } else {
                    // Priority only ever moves to 8, and no other values are compared, so 2
                    // followed by 4 stays 2.
                    if (curCompInfo.getDownloadPriority() != 8 &&
                            fetchCompInfo.getDownloadPriority() == 8) {
                        curCompInfo.setDownloadPriority(8);
                    }
                    if (!curCompInfo.isAllowBackgroundDownload() && fetchCompInfo.isAllowBackgroundDownload()) {
                        curCompInfo.setAllowBackgroundDownload(true);
                    }
                }
                curCompInfo.addBizType(fetchCompInfo.getBizType());
                compBizTypeMap.put(comId, curCompInfo);
            }
        }
        Logger.i(TAG, "getNewCompBizTypeMap compBizTypeMap is: %s", compBizTypeMap);
        return compBizTypeMap;
    }

    /**
     * Builds and sends one FetchRequest for the drained map and returns whether it was sent, with
     * a ResultInfo giving the reason when it was not. A send is refused for an empty map
     * (EXCEPTION_PROTECTION), by checkFetchStop, or when the merged map is empty after that check
     * (APP_BACKGROUND). In the callback, a success reports check_update_result per returned
     * component, passes the response to handleFetchResp and answers the rest through
     * checkNoUpdateComps; a non-zero code fails every requested component.
     */
    private Pair<Boolean, IFetcherListener.ResultInfo> sendFetchRequest(Map<Collection<String>, FetchCompInfo> fetchMap,
                                                                        boolean immediate, int priority) {
        if (fetchMap == null || fetchMap.size() <= 0) {
            Logger.i(TAG, "VitaFetcherImpl FetchCompInfo stops!");
            return Pair.create(Boolean.FALSE,
                    new IFetcherListener.ResultInfo(IFetcherListener.ResultType.EXCEPTION_PROTECTION,
                            "RequestComp size is 0"));
        }
        final FetchRequest fetchRequest = new FetchRequest();
        final Map<String, FetchCompInfo> compBizTypeMap = mergeCompBizTypes(fetchMap);
        //判断是否需要停止本次请求
        Pair<Boolean, IFetcherListener.ResultInfo> intercepted = checkFetchStop(compBizTypeMap, immediate, priority);
        if (intercepted.first) { //需要停止时不发送拉取请求
            Logger.i(TAG, "VitaFetcherImpl FetchCompInfo stops!");
            return Pair.create(Boolean.FALSE, intercepted.second);
        }
        //处理被拦截组件以后，再判断是否还需要发请求
        if (compBizTypeMap.isEmpty()) {
            Logger.i(TAG, "compBizTypeMap is empty");
            return Pair.create(Boolean.FALSE,
                    new IFetcherListener.ResultInfo(IFetcherListener.ResultType.APP_BACKGROUND, "AppBackground"));
        }
        // Static sequence starting at 1 and shared by all instances. The id tags every
        // start_check_update and check_update_result event of this send, so the two can be
        // matched.
        int requestId = fetchIdSequence.getAndIncrement();
        for (String compId : compBizTypeMap.keySet()) {
            if (TextUtils.isEmpty(compId)) {
                continue;
            }
            FetchCompInfo fetchCompInfo = compBizTypeMap.get(compId);
            if (fetchCompInfo == null) {
                Logger.i(TAG, "innerExecute fetchCompInfo is null");
                fetchCompInfo = new FetchCompInfo("default",
                        false, System.currentTimeMillis(),
                        false, 2);
                compBizTypeMap.put(compId, fetchCompInfo);
            }
            Logger.i(TAG, "innerExecute fetchCompInfo: %s", fetchCompInfo);
            // A component known to the store is sent as its stored UpdateComp, after preparation,
            // and that stored object itself receives the merged biz types. An unknown component is
            // sent with null versions.
            UpdateComp updateComponent = UpdateCompHelper.findByName(compStore.getUpdateCompList(), compId);
            if (updateComponent != null) {
                CompListUtils.prepareUpdateComps(Arrays.asList(updateComponent), componentStorage);
            }
            List<String> bizTypes = new ArrayList<>(fetchCompInfo.getBizTypes());
            if (updateComponent == null) {
                fetchRequest.getComponents().add(new UpdateComp(compId, null, null, null, bizTypes, false));
            } else {
                Logger.i(TAG, "UpdateComp: %s  version: %s", updateComponent.name, updateComponent.currentVersion);
                updateComponent.bizTypes = bizTypes;
                fetchRequest.getComponents().add(updateComponent);

            }
        }
        //处理虚版本的情况
        Map<String, String> virtualVersions = componentStorage.getVirtualVersions(fetchRequest.getComponentKeys());
        fetchRequest.setVirtualVersions(virtualVersions);

        // Keeps the joined biz-type string per name, so the response handler reports the same
        // value that start_check_update used.
        Map<String, String> compBizType = new HashMap<>();
        for (UpdateComp comp : fetchRequest.getComponents()) {
            if (comp == null) {
                continue;
            }
            FetchCompInfo fetchCompInfo = compBizTypeMap.get(comp.name);
            compBizType.put(comp.name, BizTypeUtils.join(fetchCompInfo.getBizTypes(), "default"));
            reportCompVersionEvent(comp.name, "start_check_update", compBizType.get(comp.name), comp.currentVersion, "", requestId,
                    fetchCompInfo.isDownloadImmediately(), fetchCompInfo.getDownloadPriority(),
                    fetchCompInfo.getStartTime());
        }
        VitaContext.getVitaClient().fetch(fetchRequest, new VitaClient.Callback2() {
            public void onFetchResult(int errorCode, @Nullable FetchResp fetchResp) {
                // Error code 0 is the only success code; any other value fails every component in
                // the request through onFetchError.
                if (errorCode == 0) {
                    if (fetchResp == null) {
                        // A success code with no body is reported to the error reporter and
                        // handled no further.
                        VitaContext.getErrorReporter().onCaughtThrowable(
                                new Throwable("success code but null fetchResp"));
                        return;
                    }

                    // The server's delay replaces the throttle window for all later non-urgent
                    // requests.
                    requestDelayTime = fetchResp.getDelayTime();
                    if (EmptyChecks.isCollectionEmpty(fetchResp.getLatestComponents())) {
                        Logger.i(TAG, "CheckUpdate: receive component: null");
                        // An empty list goes to the store's onEmptyLatestComponents;
                        // handleFetchResp and checkNoUpdateComps still run afterwards.
                        compStore.onEmptyLatestComponents();
                    } else {
                        for (RemoteComponentInfo compInfo : fetchResp.getLatestComponents()) {
                            if (compInfo == null) {
                                continue;
                            }
                            FetchCompInfo fetchCompInfo = compBizTypeMap.get(compInfo.uniqueName);
                            Logger.i(TAG, "remove vitaFetcher fetchCompInfo: %s", fetchCompInfo);
                            boolean immediateDownload = false;
                            int downloadPriority;
                            long startTime;
                            // A returned component that was not in the merged map is reported with
                            // default values: no immediate download, priority 2, and the current
                            // time as its start.
                            if (fetchCompInfo == null) {
                                immediateDownload = false;
                                downloadPriority = 2;
                                startTime = System.currentTimeMillis();
                            } else {
                                immediateDownload = fetchCompInfo.isDownloadImmediately();
                                downloadPriority = fetchCompInfo.getDownloadPriority();
                                startTime = fetchCompInfo.getStartTime();
                            }
                            reportCompVersionEvent(compInfo.uniqueName, "check_update_result",
                                    compBizType.get(compInfo.uniqueName),
                                    compStore.getCompVersion(compInfo.uniqueName),
                                    compInfo.version, requestId, immediateDownload, downloadPriority, startTime);
                        }
                    }
                    // checkNoUpdateComps then answers each requested component that
                    // handleFetchResp left without a CompDownloadInfo.
                    List<CompDownloadInfo> downloadInfos = handleFetchResp(fetchRequest, fetchResp, compBizTypeMap);
                    checkNoUpdateComps(fetchRequest, downloadInfos);
                } else {
                    onFetchError(fetchRequest, errorCode);
                }

            }

            @Override
            public void onCallback(int errorCode, @Nullable Object result) {
                onFetchResult(errorCode, (FetchResp) result);
            }
        });
        // Set after fetch() returns, for every sent request whatever its priority, so a priority-8
        // send also restarts the throttle window.
        lastFetchTime = System.currentTimeMillis();
        EventReporter.recordRequestedComps(fetchRequest.getComponentKeys());
        return Pair.create(Boolean.TRUE,
                new IFetcherListener.ResultInfo(IFetcherListener.ResultType.SUCCESS, "Sent Success"));
    }

    /**
     * Copies compIds into interceptedCompIds, then removes each file-separate component that has a
     * non-empty directory and a patch object. That component is handed to its patch with version
     * 0.0.0 and result SUCCESS instead of being fetched. The output list therefore holds the ids
     * still to fetch. A null or empty input leaves the output unchanged. remove() drops only the
     * first occurrence, so a duplicated id stays once.
     */
    private void interceptByFileSeparatePatch(List<String> compIds, List<String> interceptedCompIds) {
        if (compIds == null || compIds.size() <= 0 || interceptedCompIds == null) {
            Logger.i(TAG, "compIdList is empty");
            return;
        }
        interceptedCompIds.addAll(compIds);
        for (String compId : compIds) {
            if (compId == null || !patchRegistry.isFileSeparate(compId)) {
                // 不是文件分离组件
                continue;
            }
            if (TextUtils.isEmpty(vitaDebugger.getComponentDir(compId))) {
                // 当前组件文件夹为空，不拦截
                continue;
            }
            IFileSeparatePatch compFileSeparatePatch = patchRegistry.getPatch(compId);
            if (compFileSeparatePatch == null) {
                Logger.e(TAG, "fileSeparatePatch is null, compId is %s", compId);
                continue;
            }
            String compDirPath = vitaDebugger.getComponentDir(compId);
            // The callback only logs the outcome; the component stays out of the fetch list either
            // way.
            IFileSeparatePatch.CompUpdatedInfo compUpdatedInfo = new IFileSeparatePatch.CompUpdatedInfo(
                    compId, "0.0.0", compDirPath, (isProcessSuccess, errorMsg) -> onFileSeparatePatchUpdated(compId, isProcessSuccess, errorMsg), IFetcherListener.UpdateResult.SUCCESS, null
            );
            compFileSeparatePatch.onCompUpdated(compUpdatedInfo);
            interceptedCompIds.remove(compId);
            Logger.i(TAG, "intercept component, compId is:%s", compId);
        }
    }

    /**
     * Logs the patch outcome; a failure is logged as an error and is not retried here.
     */
    private static void onFileSeparatePatchUpdated(String compId, boolean isSuccess, String errorMsg) {
        if (!isSuccess) {
            Logger.e(TAG, "process result is false, compId is %s, errorMsg is %s", compId, errorMsg);
            return;
        }
        Logger.i(TAG, "fileSeparatePatchCompUpdated success, , compId is %s", compId);
    }

    /**
     * Union of all queued id lists. Duplicates across requests collapse, and null or empty keys
     * add nothing. Used to fail every drained component when a send is refused.
     */
    private Set<String> flattenCompIds(Map<Collection<String>, FetchCompInfo> fetchMap) {
        Set<String> compIdSet = new HashSet<>();
        if (fetchMap == null || fetchMap.isEmpty()) {
            return compIdSet;
        }
        Set<Collection<String>> compArrays = fetchMap.keySet();
        if (compArrays == null || compArrays.isEmpty()) {
            return compIdSet;
        }
        for (Collection<String> compArray : compArrays) {
            if (compArray == null || compArray.isEmpty()) {
                continue;
            }
            compIdSet.addAll(compArray);
        }
        return compIdSet;
    }

    /**
     * Adds a request to the list of requests waiting on compKey, creating a synchronized list on
     * first use. Only the request that creates the list has allowDegrade set to true here;
     * reportCallbackResult turns a SUCCESS for a request without that flag into SUCCESS_ADV. The
     * same request is added twice if its id list holds the id twice.
     */
    private synchronized void registerCompListener(String compKey, FetchRequestInfo fetchRequestInfo) {
        if (TextUtils.isEmpty(compKey)) {//业务方未传入组件，直接返回
            return;
        }
        Logger.i(TAG, "register IFetcherListener for %s", compKey);
        List<FetchRequestInfo> listeners = compListeners.get(compKey);
        if (listeners == null) {
            listeners = Collections.synchronizedList(new ArrayList<>());
            fetchRequestInfo.allowDegrade = true;
        }
        listeners.add(fetchRequestInfo);
        // put also runs for an existing list; it stores the same list object again.
        compListeners.put(compKey, listeners);
    }

    /**
     * Reports biz_callback_result with the stage durations recorded on the request. Stages chain
     * through startTime, endTime, timeoutMillis, dataSize and costTime, and each duration is added
     * only if every earlier mark is non-zero. Example: startTime 100, endTime 130, timeoutMillis
     * 150, dataSize 400 and costTime 900 give configCheckTime 30, startCheckTime 20,
     * checkUpdateTime 250 and downloadTime 500. With the switch off, this also skips the
     * SUCCESS_ADV change.
     */
    private void reportCallbackResult(String compId, IFetcherListener.UpdateResult result, IFetcherListener.ResultInfo resultInfo, @NonNull FetchRequestInfo fetchRequestInfo) {
        if (!ABUtils.isCompManualUpdateSwitch()) {
            return;
        }

        long reportTime = System.currentTimeMillis();
        String newVersion = compStore.getCompVersion(compId);

        HashMap<String, String> stringDimenValue = new HashMap<>();
        stringDimenValue.put("eventType", "biz_callback_result");
        stringDimenValue.put("compId", CompIdUtils.normalizeCompId(compId));
        stringDimenValue.put("isHighPriority", fetchRequestInfo.immediate ? "1" : "0");
        stringDimenValue.put("taskPriority", String.valueOf(VitaConstants.ComponentFlags.getTaskPriority(fetchRequestInfo.priority)));
        stringDimenValue.put("result", String.valueOf(result));
        stringDimenValue.put("downloaderJump", String.valueOf(true));
        stringDimenValue.put("isFirst", String.valueOf(fetchRequestInfo.isFirstUpdate(compId)));
        stringDimenValue.put("useNewDir", String.valueOf(NewDirCompUtils.isNewDirComp(compId)));
        stringDimenValue.put("isV3Update", String.valueOf(V3CompUtils.isV3Comp(compId)));
        // This changes the resultInfo object itself, so the FetchEndInfo built afterwards, and any
        // later callback given the same object, see SUCCESS_ADV.
        if (result == IFetcherListener.UpdateResult.SUCCESS && !fetchRequestInfo.allowDegrade) {
            resultInfo.resultType = IFetcherListener.ResultType.SUCCESS_ADV;
        }
        stringDimenValue.put("resultType", String.valueOf(resultInfo.resultType));
        stringDimenValue.put("processName",
                AppUtils.getProcessName(PddActivityThread.currentApplication().getApplicationContext()));
        stringDimenValue.put("isBackgroud", String.valueOf(foreground.isBackground()));

        HashMap<String, String> stringExtra = new HashMap<>();
        stringExtra.put("errorMsg", resultInfo.errorMsg);
        stringExtra.put("new_version", newVersion);
        HashMap<String, Long> longDimenValue = new HashMap<>();
        longDimenValue.put("costTime", reportTime - fetchRequestInfo.timestamp);
        // 各阶段时间依次记录，前一阶段缺失时不再上报后续阶段
        if (fetchRequestInfo.startTime != 0 && fetchRequestInfo.endTime != 0) {
            longDimenValue.put("configCheckTime", fetchRequestInfo.endTime - fetchRequestInfo.startTime);
            if (fetchRequestInfo.timeoutMillis != 0) {
                longDimenValue.put("startCheckTime", fetchRequestInfo.timeoutMillis - fetchRequestInfo.endTime);
                if (fetchRequestInfo.dataSize != 0) {
                    longDimenValue.put("checkUpdateTime", fetchRequestInfo.dataSize - fetchRequestInfo.timeoutMillis);
                    if (fetchRequestInfo.costTime != 0) {
                        longDimenValue.put("downloadTime", fetchRequestInfo.costTime - fetchRequestInfo.dataSize);
                        // These values come from onDownloadFinished: lastUpdateTime holds the
                        // download time minus the net time, and deadlineTime holds the net time.
                        longDimenValue.put("downloadWaitTime", fetchRequestInfo.lastUpdateTime);
                        longDimenValue.put("downloadNetTime", fetchRequestInfo.deadlineTime);
                        stringDimenValue.put("downloadIsJumpSuspend", String.valueOf(fetchRequestInfo.forceUpdate));
                        stringDimenValue.put("downloadIsBgSuspend", String.valueOf(fetchRequestInfo.retryable));
                        stringDimenValue.put("isDowngrade", String.valueOf(fetchRequestInfo.silentMode));
                        // patchTime is the time remaining from the download mark to this report.
                        longDimenValue.put("patchTime", reportTime - fetchRequestInfo.costTime);
                    }
                }
            }
        }
        // null代表浮点数
        EventReporter.report("manual_update", stringDimenValue, stringExtra, null, longDimenValue);
    }

    /**
     * Returns the highest priority among the requests waiting on compId. It returns 8 as soon as
     * that value is found and uses 2 as the floor. Example: priorities 1 and 4 give 4, priority 1
     * alone gives 2, and no waiting request gives 2.
     */
    @Override
    public synchronized int getCompStatus(@NonNull String compId) {
        List<FetchRequestInfo> listeners = compListeners.get(compId);
        int status = 2;
        if (listeners != null && listeners.size() > 0) {
            for (FetchRequestInfo request : listeners) {
                if (request != null && request.priority == 8) {
                    return 8;
                }
                if (request != null) {
                    status = Math.max(request.priority, status);
                }
            }
            return status;
        } else {
            return 2;
        }
    }

    /**
     * Reports finish_biz_callback after a listener returns, with the total time since the
     * request's timestamp and the time spent inside the callback. The version is read from the
     * store at report time.
     */
    private void reportFinishCallback(String compId, long costTime, long callbackTime, boolean immediateDownload,
                                      int priority, boolean firstUpdate) {
        if (!ABUtils.isCompManualUpdateSwitch()) {
            return;
        }

        String newVersion = compStore.getCompVersion(compId);
        EventReporter.report(
                "manual_update",
                MapBuilder2.of("eventType", "finish_biz_callback")
                        .put("compId", CompIdUtils.normalizeCompId(compId))
                        .put("isHighPriority", immediateDownload ? "1" : "0")
                        .put("taskPriority", String.valueOf(VitaConstants.ComponentFlags.getTaskPriority(priority)))
                        .put("processName", AppUtils.getProcessName(PddActivityThread.currentApplication().getApplicationContext()))
                        .put("isBackgroud", String.valueOf(foreground.isBackground()))
                        .put("isFirst", String.valueOf(firstUpdate))
                        .put("useNewDir", String.valueOf(NewDirCompUtils.isNewDirComp(compId)))
                        .build()
                ,
                MapBuilder2.of("new_version", newVersion == null ? "" : newVersion)
                        .build()
                ,
                null
                ,
                MapBuilder2.of("costTime", costTime)
                        .put("callbackTime", callbackTime)
                        .build()
        );
    }

    /**
     * Forwards results only for file-separate components. While such a component is mid local
     * patch, any result is passed on as SUCCESS with no error message. Only the local updateResult
     * changes, but resultType and errorMsg are changed on the resultInfo object, so callbacks that
     * run after this see them too. The cast requires the VitaManager in VitaContext to be a
     * VitaManagerImpl.
     */
    private void notifyVitaManagerResult(String compId, IFetcherListener.UpdateResult updateResult, IFetcherListener.ResultInfo resultInfo) {
        if (!patchRegistry.isFileSeparate(compId)) {
            return;
        }

        LocalComponentInfo localInfo = compStore.getLocalComponentInfo(compId);
        if (localInfo != null && localInfo.isFileSeparatePatching) {
            // 文件分离组件正在局部更新时按成功处理
            updateResult = IFetcherListener.UpdateResult.SUCCESS;
            resultInfo.resultType = IFetcherListener.ResultType.SUCCESS;
            resultInfo.errorMsg = null;
        }
        ((VitaManagerImpl) VitaContext.getVitaManager()).onFileSeparateCompFetched(compId, updateResult, resultInfo.errorMsg);
    }

    /**
     * 上报组件检查更新的各个阶段
     *
     * @param compId    组件名
     * @param eventType 事件类型
     * @param bizType   业务类型
     * @param oldVer    旧版本
     * @param newVer    新版本
     * @param index     更新请求序号
     * @param startTime 请求开始时间
     */
    private synchronized void reportCompVersionEvent(String compId, String eventType, String bizType, String oldVer,
                                                     String newVer, int index, boolean immediateDownload, int priority, long startTime) {
        // Besides reporting, this stamps the waiting requests whose timestamp equals startTime.
        // Trace: source config_check_update with start_check_update sets timeoutMillis; source
        // start_check_update with check_update_result sets dataSize; source then becomes the event
        // type. A request whose source was biz_check_sub_update gets no timeoutMillis but still
        // gets dataSize at the result. Nothing is stamped when the switch is off.
        if (!ABUtils.isCompManualUpdateSwitch()) {
            return;
        }
        long reportTime = System.currentTimeMillis();
        if (oldVer == null) {
            oldVer = "";
        }
        if (newVer == null) {
            newVer = "";
        }
        EventReporter.report(
                "manual_update",
                MapBuilder2.of("eventType", eventType)
                        .put("compId", CompIdUtils.normalizeCompId(compId))
                        .put("processName", AppUtils.getProcessName(PddActivityThread.currentApplication().getApplicationContext()))
                        .put("isHighPriority", immediateDownload ? "1" : "0")
                        .put("taskPriority", String.valueOf(VitaConstants.ComponentFlags.getTaskPriority(priority)))
                        .put("downloaderJump", String.valueOf(true))
                        .put("isBackgroud", String.valueOf(foreground.isBackground()))
                        .put("isFirst", String.valueOf(VitaUtils.isDefaultVersion(compId)))
                        .put("useNewDir", String.valueOf(NewDirCompUtils.isNewDirComp(compId)))
                        .build()
                ,
                MapBuilder2.of("oldVersion", oldVer)
                        .put("newVersion", newVer)
                        .put("isSameVersion", String.valueOf(TextUtils.equals(oldVer, newVer)))
                        .put("bizType", bizType != null ? bizType : "default")
                        .build()
                ,
                null
                ,
                MapBuilder2.of("index", (long) index)
                        .put("costTime", reportTime - startTime)
                        .build()
        );

        List<FetchRequestInfo> requestList = compListeners.get(compId);
        if (requestList != null && requestList.size() > 0) {
            for (FetchRequestInfo request : requestList) {
                // A request merged under another request's start time, because mergeCompBizTypes
                // kept the first entry, does not match and is not stamped.
                if (request.timestamp == startTime) {
                    //start_check_update or check_update_result
                    if (TextUtils.equals(eventType, "start_check_update")
                            && TextUtils.equals(request.source, "config_check_update")) {
                        request.timeoutMillis = reportTime;
                    } else if (TextUtils.equals(request.source, "start_check_update")) {
                        request.dataSize = reportTime;
                    }
                    request.source = eventType;
                }
            }
        }
    }

    //回调没有下载信息的组件
    private void checkNoUpdateComps(@NonNull FetchRequest fetchRequest, final @Nullable List<CompDownloadInfo> downloadInfos) {

        // Answers each requested component that has no CompDownloadInfo in the response. With the
        // no-update-local-null switch on, a component whose local version is 0.0.0 fails with
        // NO_UPDATE_LOCAL_NULL; every other one gets NO_UPDATE. A null downloadInfos list sends
        // every requested component down this path.
        for (UpdateComp updateComp : fetchRequest.getComponents()) {
            CompDownloadInfo downloadInfo = findDownloadInfo(updateComp, downloadInfos);
            if (downloadInfo == null) {
                String localVersion = compStore.getCompVersion(updateComp.name);
                if (TextUtils.equals(localVersion, "0.0.0") && ABUtils.isNoUpdateLocalNullSwitch()) {
                    onCompFetched(updateComp.name,
                            IFetcherListener.UpdateResult.FAIL,
                            new IFetcherListener.ResultInfo(IFetcherListener.ResultType.NO_UPDATE_LOCAL_NULL,
                                    "local no version, remote no version"));
                } else {
                    onCompFetched(updateComp.name,
                            IFetcherListener.UpdateResult.NO_UPDATE,
                            new IFetcherListener.ResultInfo(IFetcherListener.ResultType.NO_UPDATE_API, ""));
                }
            }
        }
    }

    /**
     * Fails every component in the request with API_RESULT_ERROR and puts the code in the message.
     */
    private void onFetchError(@NonNull FetchRequest fetchRequest, int error) {
        for (UpdateComp updateComp : fetchRequest.getComponents()) {
            onCompFetched(updateComp.name,
                    IFetcherListener.UpdateResult.FAIL,
                    new IFetcherListener.ResultInfo(IFetcherListener.ResultType.API_RESULT_ERROR, "error code: " + error));
        }
    }

    /**
     * Linear match on the remote unique name; the first match wins, and a null list or no match
     * gives null.
     */
    private CompDownloadInfo findDownloadInfo(@NonNull UpdateComp updateComp,
                                              @Nullable List<CompDownloadInfo> downloadInfos) {

        if (downloadInfos == null) {
            return null;
        }

        for (CompDownloadInfo info : downloadInfos) {
            if (TextUtils.equals(info.remoteInfo.uniqueName, updateComp.name)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Answers a set of components. On failure each one gets FAIL with the given resultInfo. On
     * success only components without a matching CompDownloadInfo are answered, by the same 0.0.0
     * rule as checkNoUpdateComps but keeping resultInfo's message; components with a download
     * entry are not answered here.
     */
    private void dispatchFetchResult(boolean isSuccess, @NonNull IFetcherListener.ResultInfo resultInfo,
                                     @NonNull Set<String> compIds, @Nullable List<CompDownloadInfo> downloadInfos) {
        for (String compId : compIds) {
            // Null ids are skipped; empty ones reach onCompFetched, which ignores them.
            if (compId == null) {
                continue;
            }
            if (!isSuccess) {
                Logger.w(TAG, "failed:%s", resultInfo.errorMsg);
                onCompFetched(compId, IFetcherListener.UpdateResult.FAIL, resultInfo);
            } else {
                CompDownloadInfo downloadInfo = findDownloadInfoByName(compId, downloadInfos);
                if (downloadInfo == null) {
                    String localVersion = compStore.getCompVersion(compId);
                    if (TextUtils.equals(localVersion, "0.0.0") && ABUtils.isNoUpdateLocalNullSwitch()) {
                        onCompFetched(compId,
                                IFetcherListener.UpdateResult.FAIL,
                                new IFetcherListener.ResultInfo(IFetcherListener.ResultType.NO_UPDATE_LOCAL_NULL,
                                        "local no version, remote no version"));
                    } else {
                        onCompFetched(compId, IFetcherListener.UpdateResult.NO_UPDATE,
                                new IFetcherListener.ResultInfo(IFetcherListener.ResultType.NO_UPDATE_API,
                                        resultInfo.errorMsg));
                    }
                }
            }
        }
    }

    /**
     * Same match as findDownloadInfo, keyed by id and skipping null entries; the first match wins.
     */
    @Nullable
    private CompDownloadInfo findDownloadInfoByName(String compId, List<CompDownloadInfo> downloadInfos) {

        if (downloadInfos == null) {
            return null;
        }

        for (CompDownloadInfo info : downloadInfos) {
            if (info == null) {
                continue;
            }
            if (StringUtils.equals(compId, info.remoteInfo.uniqueName)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Records download-stage timings on every request waiting for the finished component and
     * reports download_callback_result for each one, without the manual-update switch check the
     * other reports use. notifyFetchEnd and reportCallbackResult read these fields later. Example:
     * downloadTime 800 and downloadNetTime 650 store 150 as the wait time and 650 as the net time.
     * Listeners are not called here and stay registered.
     */
    @Override
    public synchronized void onDownloadFinished(@NonNull CompDownloadInfo downloadInfo, boolean immediateDownload,
                                                boolean degradeSwitch, @NonNull String downloadStrategy) {
        if (TextUtils.isEmpty(downloadInfo.remoteInfo.uniqueName)) {
            Logger.e(TAG, "uniqueName is invalid");
            return;
        }
        long currentTime = System.currentTimeMillis();
        List<FetchRequestInfo> listeners = compListeners.get(downloadInfo.remoteInfo.uniqueName);
        if (listeners != null && listeners.size() > 0) {
            for (FetchRequestInfo request : listeners) {
                if (request == null) {
                    continue;
                }
                EventReporter.report(
                        "manual_update",
                        MapBuilder2.of("eventType", "download_callback_result")
                                .put("compId", CompIdUtils.normalizeCompId(downloadInfo.remoteInfo.uniqueName))
                                .put("isHighPriority", request.immediate ? "1" : "0")
                                .put("taskPriority", String.valueOf(VitaConstants.ComponentFlags.getTaskPriority(request.priority)))
                                .put("isDowngrade", String.valueOf(immediateDownload)) //本次是否降级
                                .put("isDiff", String.valueOf(degradeSwitch))
                                .put("compressType", downloadStrategy)
                                .put("downloaderJump", String.valueOf(true))
                                .put("processName", AppUtils.getProcessName(PddActivityThread.currentApplication().getApplicationContext()))
                                .put("isBackgroud", String.valueOf(foreground.isBackground()))
                                .put("isFirst", String.valueOf(request.isFirstUpdate(downloadInfo.remoteInfo.uniqueName)))
                                .put("isV3Update", String.valueOf(downloadInfo.remoteInfo.isV3Comp))//V3更新方式
                                .build()
                        ,
                        MapBuilder2.of("oldVersion", downloadInfo.localVersion == null ? "" : downloadInfo.localVersion)
                                .put("newVersion", downloadInfo.remoteInfo.version == null ? "" : downloadInfo.remoteInfo.version)
                                .build()
                        ,
                        null
                        ,
                        MapBuilder2.of("costTime", (long) (currentTime - request.timestamp))
                                .build()
                );
                request.costTime = currentTime;
                // Clamped at 0 so a net time larger than the total time gives no negative wait.
                request.lastUpdateTime = Math.max(0L, downloadInfo.downloadTime - downloadInfo.downloadNetTime);
                request.deadlineTime = downloadInfo.downloadNetTime;
                request.forceUpdate = downloadInfo.downloadIsJumpSuspend;
                request.retryable = downloadInfo.downloadIsBgSuspend;
                // silentMode stores the immediateDownload argument, which both this event and
                // biz_callback_result report as isDowngrade.
                request.silentMode = immediateDownload;
                request.source = "download_callback_result";
            }
        }
    }

    /**
     * True when any request waiting on compId asked for immediate download; false when no request
     * is waiting.
     */
    @Override
    public synchronized boolean isCompEnabled(@NonNull String compId) {
        List<FetchRequestInfo> listeners = compListeners.get(compId);
        if (listeners != null && listeners.size() > 0) {
            for (FetchRequestInfo request : listeners) {
                if (request != null && request.immediate) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Changes every request waiting on compId: immediate becomes the argument, and priority
     * becomes 8 or 2 to match, which getCompStatus then reports. Requests not yet registered are
     * unchanged, and so are the FetchCompInfo copies already queued in pendingFetchMap.
     */
    @Override
    public synchronized void setCompEnabled(@NonNull String compId, boolean immediateDownload) {
        List<FetchRequestInfo> listeners = compListeners.get(compId);
        if (listeners != null && listeners.size() > 0) {
            for (FetchRequestInfo request : listeners) {
                if (request != null) {
                    request.immediate = immediateDownload;
                    request.priority = immediateDownload ? 8 : 2;
                }
            }
            Logger.d(TAG, "set download immediately success, compKey is %s, immediateDownload is %b", compId, immediateDownload);
        }
    }

    /**
     * Executor entry point; it runs notifyFetchEnd unchanged on the fetchExecutor thread.
     */
    private void notifyFetchEndOnThread(String compId, IFetcherListener.UpdateResult result, IFetcherListener.ResultInfo resultInfo, @NonNull FetchRequestInfo request) {
        notifyFetchEnd(compId, result, resultInfo, request);
    }

}
