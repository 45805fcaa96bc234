/*
 * Buffers events for one domain and priority, saves them to storage and uploads them in timed
 * batches. addLog appends to memQueue and persists the event, then scheduleFlush posts sendBatch
 * after a delay from computeInterval. sendBatch fills a batch from memQueue and then
 * overflowQueue, and post sends it. onSendResult either deletes the sent events or bumps failure
 * counters that lengthen later delays; reset then schedules the next batch. trimMemory moves early
 * events into overflowQueue, caps that queue and refills it from storage through scheduleLoad,
 * loadLogs and onLogsLoaded, which hop between the event and database executors.
 */
package com.valdanor.pinduoduo.event.domain;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import eventmodel.Event2;
import eventmodel.EventQueue;
import eventmodel.EventMessage;

import com.valdanor.pinduoduo.event.annotation.PriorityDef;
import com.valdanor.pinduoduo.event.config.EventDomainConfig;

import app.event.EventHandler;
import app.event.EventResponse;
import network.EventSender;

import app.flags.FlagGate;
import app.log.facade.LogFacade;
import event.storage.EventStorage;
import eventconfig.ConfigManager;
import event.util.EventJsonUtils;
import threads.EventThreads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 域控制器
 */
public class Domain {
    public final String logTag = "Event.Domain";

    public final String domainName;
    public final int priority;
    public final String logPrefix;

    public final EventQueue memQueue = new EventQueue();
    public final EventQueue overflowQueue = new EventQueue();
    public final Set<String> skipLogIds = new HashSet<>();

    /**
     * Long.MAX_VALUE means no flush is pending. Otherwise this holds the elapsedRealtime at which
     * flushTask is due.
     */
    public long nextFlushTime = Long.MAX_VALUE;
    /**
     * Stays 0 until the first send. computeInterval reads 0 as no elapsed time to subtract.
     */
    public long lastSendTime;
    /**
     * Counts failures that got no response code of 300 or above; serverErrorCount counts the rest.
     * Both reset to 0 on any success.
     */
    public int failCount;
    public int serverErrorCount;
    public int maxImportance = 1;
    public boolean priorityMode = false;

    /**
     * Set when storage returns fewer events than requested, or once deprecation cleanup has been
     * posted. It blocks scheduleLoad until trimMemory drops overflow events or a load meets
     * duplicates.
     */
    public boolean drained;
    /**
     * Keeps at most one storage load in flight at a time.
     */
    public boolean loading;
    /**
     * While true, flushIfDue leaves the timer alone and returns false.
     */
    public boolean sending;
    /**
     * Non-null while a flush is pending, which makes scheduleFlush return early instead of queuing
     * a second one.
     */
    public Runnable flushTask;

    public Domain(@NonNull String domainName, @PriorityDef int priority) {
        this.logPrefix = "[" + domainName + ":" + priority + "] ";
        this.domainName = domainName;
        this.priority = priority;
        // With empty queues, this triggers a first load from storage at offset 0, unless the
        // domain is deprecated.
        trimMemory();
    }


    private void saveLog(Event2 log) {
        LogFacade.logInfo(logTag, logPrefix + "save logId=" + log.getLogId());
        EventStorage.saveEvent(log);
    }

// --------------------------- time ---------------------------

    /**
     * 触发上报下一个批次(延时、数量)
     */
    public final void scheduleFlush() {
        if (memQueue.size() + overflowQueue.size() == 0) return;

        if (flushTask != null) return;

        flushTask = this::sendBatch;
        maxImportance = computeImportance();
        int interval = computeInterval();
        LogFacade.logInfoFormat(logTag, logPrefix + "report next after %d", interval);
        // Recorded so flushIfDue can compare a newly computed delay against the pending one.
        nextFlushTime = SystemClock.elapsedRealtime() + interval;
        EventThreads.getEventExecutor().postDelayed("Event.interval", flushTask, interval);
    }


    public void addLog(@NonNull Event2 log) {
        if (log == null) {
            return;
        }
        EventDomainConfig config = ConfigManager.getInstance().getDomainConfig(domainName);
        config.getCustomFlushIntervalControl();
        priorityMode = false;

        // 检测云控是否弃用此域上报
        if (config.isDeprecated()) {
            // drained also serves as a one-shot guard, so clearDeprecated is posted only once.
            if (!drained) {
                drained = true;
                EventThreads.getEventDbExecutor().post("Event.deprecate", this::clearDeprecated);
            }
            return;
        }

        // 添加日志
        memQueue.addEvent(log);

        // 存储到数据库
        EventStorage.cacheEvent(log);
        // Persisting the event lets trimMemory drop it from overflowQueue and loadLogs bring it
        // back later.
        EventThreads.getEventDbExecutor().post("Event.save", () -> saveLog(log));

        // 当前优先级高于预期
        if (priorityMode && log.getImportance() > maxImportance) {
            maxImportance = log.getImportance();
            // 立即触发重试
            if (flushIfDue()) {
                LogFacade.logInfo(logTag, logPrefix + "reset timer (higher importance)");
                return;
            }
        }
        scheduleFlush();
    }

    private void clearDeprecated() {
        EventStorage.deleteByName(domainName);
    }

    public final List<EventMessage> takeBatch() {
        int bulkSize = ConfigManager.getInstance().getDomainConfig(domainName).getFlushBulkSize();
        List<EventMessage> bulk = new ArrayList<>();
        int currSize = 0;
        // The overflow pass continues from the running size. A small overflow event can therefore
        // still fit after a large memQueue event ended the first pass.
        currSize = fillBatch(memQueue, bulk, currSize, bulkSize);
        fillBatch(overflowQueue, bulk, currSize, bulkSize);
        return bulk;
    }

    public final int computeImportance() {
        if (!priorityMode) return 1;
        // An empty memQueue yields -2.
        int maxImportance = -2;
        for (EventMessage entry : memQueue) {
            maxImportance = Math.max(maxImportance, entry.getImportance());
        }
        return maxImportance;
    }

    public final int computeInterval() {
        EventDomainConfig config = ConfigManager.getInstance().getDomainConfig(domainName);
        config.getCustomFlushIntervalControl();
        int baseInterval = config.getFlushInterval(priority);

        // 服务或网络故障时重试间隔不低于1000ms
        if (baseInterval < 1000 && this.serverErrorCount + this.failCount > 0) {
            baseInterval = 1000;
        }
        // maxInterval is never below the base, so the cap cannot cut the base delay itself.
        int maxInterval = Math.max(config.getMaxFlushInterval(), baseInterval);

        // 随着连续发送或服务器错误重试间隔增大，但是有上限
        int curInterval = baseInterval;
        if (failCount > 10 && failCount < 20) {
            curInterval *= 2;
        } else if (failCount >= 20) {
            curInterval *= 5;
        }

        if (serverErrorCount > 0) {
            int power = Math.min(serverErrorCount, 10);
            // Example: a base of 1000 with 3 server errors gives 8000. At 10 or more errors the
            // factor stays at 1024. A product that overflows to 0 or below falls back to
            // maxInterval.
            curInterval *= (int) (Math.pow(2, power));
            if (curInterval <= 0) {
                curInterval = maxInterval;
            }
        }

        if (FlagGate.isSwitchOn()) {
            // 当网络连续失败/服务连续失败, 此时增加重试间隔
            int failureCount = this.failCount + this.serverErrorCount;
            if (failureCount > 10) {
                curInterval *= 3;
            } else if (failureCount > 5) {
                curInterval *= 2;
            }
        }

        // 随机数浮动0.5倍间隔，并且每次发送间隔不能超过最大间隔
        curInterval = Math.min((int) (curInterval * (0.5 + Math.random())), maxInterval);

        if (this.lastSendTime == 0) return curInterval;
        // 计算出距离上次发送的时间并且补偿间隔
        long delta = lastSendTime - SystemClock.elapsedRealtime();
        // Example: 8000 with a jitter factor of 1.0 stays 8000 under a 30000 cap. If the last send
        // was 5000 ms ago, delta is -5000 and the result is 3000. A send more than 60 s ago gets
        // no compensation.
        if (delta < 0 && delta > -60 * 1000) {
            curInterval = (int) (curInterval + delta);
            return Math.max(curInterval, 0);
        }
        return curInterval;
    }

// --------------------------- event ---------------------------

    /**
     * 触发发送获取事件发送
     */
    private void sendBatch() {
        List<EventMessage> bulk = takeBatch();
        String data = EventJsonUtils.buildPayload(bulk);
        // An empty payload ends this round. reset still schedules another flush if events remain.
        if (TextUtils.isEmpty(data)) {
            reset();
            return;
        }

        List<String> logIds = EventJsonUtils.collectLogIds(bulk);
        LogFacade.logInfo(logTag, logPrefix + "sendRequest logs=" + EventJsonUtils.formatLogIds(logIds));
        // Stays true until onSendResult runs, so flushIfDue cannot replace the timer during the
        // request.
        sending = true;
        lastSendTime = SystemClock.elapsedRealtime();

        // The callback captures these log ids, so a success deletes exactly the events that were
        // sent, even if the queues change meanwhile.
        post(data, ((result) -> onSendResult(logIds, result)));
    }

    private void onSendResult(List<String> logs, EventResponse result) {
        boolean success = result != null && result.isSuccess();
        LogFacade.logInfo(logTag, logPrefix + (success ? "success" : "failed")
                + ", response=" + result + ", logs=" + EventJsonUtils.formatLogIds(logs));
        sending = false;

        if (success) {
            serverErrorCount = 0;
            failCount = 0;
            deleteLogs(logs);
        } else {
            // A null result or a code below 300 counts as a network failure. A code of 300 or
            // above counts as a server error, which doubles the delay per error.
            if (result != null && result.getCode() >= 300) {
                serverErrorCount++;
            } else {
                failCount++;
            }
            // The unsent events stay queued. trimMemory only rebalances the queues before reset
            // schedules the retry.
            trimMemory();
        }
        reset();
    }

    /**
     * Returns the running size so a second call can continue from it. When currSize is 0 the first
     * event always goes in, even if it exceeds bulkSize. Example with bulkSize 20480 and events of
     * 10000 characters: the size reaches 10001, then 20002, and the third event breaks the loop
     * because 30002 exceeds the limit.
     */
    public final int fillBatch(EventQueue fromQueue, List<EventMessage> bulk, int currSize, int bulkSize) {
        for (EventMessage log : fromQueue) {
            String data = log.getData();
            int length = TextUtils.isEmpty(data) ? 0 : data.length();
            // 判断当前消息是否能加入到批次中
            if (currSize > 0 && currSize + length > bulkSize)
                break;
            bulk.add(log);
            currSize += length + 1;
        }
        return currSize;
    }

// --------------------------- memory ---------------------------

    /**
     * 内存不够时将部分事件转移到overflow队列或存储
     */
    public final void trimMemory() {
        EventDomainConfig config = ConfigManager.getInstance().getDomainConfig(domainName);

        if (config.isDeprecated()) {
            memQueue.clearAll();
            overflowQueue.clearAll();
            return;
        }

        // Example with a limit of 300: memQueue keeps 200, overflowQueue holds up to 100 and is
        // refilled from storage once it falls below 66.
        int retainCount = config.getMemCacheLimit() * 2 / 3;
        int overflowCount = config.getMemCacheLimit() - retainCount;

        // The first removeCount events in iteration order are copied to overflowQueue, then
        // removeHead drops the same number from memQueue.
        if (memQueue.size() > retainCount) {
            int removeCount = memQueue.size() - retainCount;
            Iterator<EventMessage> iterator = memQueue.iterator();
            int remaining = removeCount;
            while (iterator.hasNext()) {
                EventMessage item = iterator.next();
                overflowQueue.appendEvent(item);
                remaining--;
                if (remaining == 0) break;
            }
            memQueue.removeHead(removeCount);
        }

        if (overflowQueue.size() > overflowCount) {
            overflowQueue.removeExcess(overflowQueue.size() - overflowCount);
            // The dropped events are still in storage, so clearing drained lets a later load bring
            // them back.
            drained = false;
        } else if (overflowQueue.size() < overflowCount * 2 / 3) {
            scheduleLoad(overflowCount - overflowQueue.size());
        }
    }

    /**
     * 安排加载数据
     *
     * @param count 加载条数
     */
    public final void scheduleLoad(int count) {
        if (0 == count || loading || drained) return;
        // The storage offset equals the number of events already held in memory.
        int loadStartIndex = memQueue.size() + overflowQueue.size();
        loading = true;
        EventThreads.getEventDbExecutor().post("Event.load", () -> loadLogs(count, loadStartIndex));
    }

    private void loadLogs(int loadSize, int loadStartIndex) {
        // Runs on the database executor. The copy is handed back to the event executor, so the
        // queues are only updated there.
        List<? extends EventMessage> loaded = EventStorage.queryEvents(domainName, priority, loadStartIndex, loadSize);
        List<EventMessage> data = loaded == null ? null : new ArrayList<>(loaded);
        EventThreads.getEventExecutor().post("Event.load", () -> onLogsLoaded(data, loadSize));
    }

    private void onLogsLoaded(List<EventMessage> logs, int count) {
        // A null or short result marks storage as exhausted for now.
        if (logs == null || logs.size() < count) {
            drained = true;
        }

        if (logs != null) {
            List<String> logIds = new ArrayList<>();
            for (EventMessage log : logs) {
                String id = log.getLogId();
                if (TextUtils.isEmpty(id)) continue;
                // Skips events that are already queued or were deleted while this load was in
                // flight. Such a skip clears drained so that a later load may run.
                if (memQueue.hasEvent(log) || overflowQueue.hasEvent(log) || skipLogIds.contains(id)) {
                    drained = false;
                    continue;
                }

                overflowQueue.addEvent(log);
                logIds.add(id);
            }
            LogFacade.logInfo(logTag, logPrefix + "get logs from db: " + EventJsonUtils.formatLogIds(logIds));
        }

        loading = false;
        // The skip list only applies to the load that just finished, so it is emptied once that
        // load's results are merged.
        skipLogIds.clear();
        scheduleFlush();
    }

    public static void deleteFromStorage(List<String> logIds) {
        EventStorage.deleteByKeys(logIds);
    }


    // 上报成功的事件需要进行删除
    public final void deleteLogs(List<String> logs) {
        if (logs == null || logs.size() == 0) return;

        memQueue.removeByIds(logs);
        overflowQueue.removeByIds(logs);
        EventThreads.getEventDbExecutor().post("Event.delete", () -> deleteFromStorage(logs));

        if (loading) {
            // 删除已经在加载队列中的日志, 避免空转
            skipLogIds.addAll(logs);
        }
        // Refills overflowQueue from storage if the deletions left it below two thirds of its
        // share.
        trimMemory();
    }

    // 发送事件
    public final void post(String data, EventHandler.EventCallback callback) {
        String host = domainName;
        EventDomainConfig config = ConfigManager.getInstance().getDomainConfig(domainName);
        if (!TextUtils.isEmpty(config.getRedirectUrl())) {
            host = config.getRedirectUrl();
        }

        String url = config.isHttpsEnabled() ? "https://" + host : "http://" + host;
        Map<String, String> header = new HashMap<String, String>() {{
            // Tags the request with this domain's priority, for example _ch=2.
            put("tk-ext", "_ch=" + Domain.this.priority);
        }};
        app.event.Event2 request = new app.event.Event2(url, data, header, config.isGzipEnabled());
        request.setCode(config.getEncryptLevel());

        EventSender.sendEvent(request, callback);
    }

    /**
     * Clears the pending-flush markers first; otherwise scheduleFlush would return early because
     * the old flushTask is still set.
     */
    public final void reset() {
        flushTask = null;
        maxImportance = 1;
        nextFlushTime = Long.MAX_VALUE;
        scheduleFlush();
    }

    public final boolean flushIfDue() {
        // Without a pending task there is nothing to move earlier. During a send, onSendResult
        // schedules the next flush.
        if (sending || flushTask == null) return false;
        int delayTime = computeInterval();
        long now = SystemClock.elapsedRealtime();
        // 新的触发时间不早于原定时间时保留原定时器
        if (delayTime + now >= nextFlushTime && now < nextFlushTime) return false;
        EventThreads.getEventExecutor().removeCallbacks(flushTask);
        reset();
        return true;
    }
}
