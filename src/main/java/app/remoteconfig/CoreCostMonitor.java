/*
 * Collects startup timing statistics and reports them under one fixed stats id through the remote
 * config provider. It does this only while both the monitorEnabled switch and a remote feature
 * flag are on. Gateway timings are sent at once, sampled to one call in a hundred. The SDK init
 * cost and the first ten config reads are buffered as MapHolder records in the static costRecords
 * list and posted as a batch ten seconds after the tenth read. Set sdkInitCost and initType before
 * the first read, because the SDK init record is built only once.
 */
package app.remoteconfig;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.MapHolder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CoreCostMonitor {
    private static final String TAG = "PinRC.CoreCostMonitor";

    /**
     * Stays -1 until assigned; only values above -1 are added to records as data_init.
     */
    public static int initType = -1;
    /**
     * 监控开关
     */
    public static final boolean monitorEnabled = ConfigUtils.isUpgradeFrozen();
    /**
     * Shared buffer: addRecord appends to it, and the task scheduled in scheduleReport empties it
     * after sending each entry.
     */
    public static List<MapHolder> costRecords = new ArrayList<>();

    /**
     * 单例
     */
    public volatile static CoreCostMonitor instance = null;
    /**
     * Stays -1 until setSdkInitCost; reportSdkInit adds a record only for a value above zero.
     */
    public static long sdkInitCost = -1L;
    /**
     * 开关远程缓存
     */
    public Boolean enabledCache = null;

    /**
     * 记录读取首个配置的次数
     */
    public final AtomicInteger gatewayCallCount = new AtomicInteger(1);

    /**
     * Set on the first reportSdkInit call even when no record is added, so the SDK init record is
     * tried at most once per instance.
     */
    public final AtomicBoolean sdkInitReported = new AtomicBoolean(false);

    public final AtomicInteger gatewayCallCounter = new AtomicInteger(0);

    public static CoreCostMonitor getInstance() {
        if (instance == null) {
            synchronized (CoreCostMonitor.class) {
                if (instance == null) {
                    instance = new CoreCostMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Reports on the 1st, 101st, 201st call and so on. The counter is reset once it reaches 100,
     * so the next increment yields 1, which passes the % 100 test. Calls 2 to 100 raise it to
     * 2..100 and return early.
     */
    public synchronized void reportGatewayCost(long startMs) {
        if (isDisabled()) {
            return;
        }

        // 重置计数器（每100次重置）
        if (gatewayCallCounter.get() >= 100) {
            gatewayCallCounter.set(0);
        }

        if (gatewayCallCounter.incrementAndGet() % 100 != 1) {
            return;
        }
        Logger.d(TAG, "reportGatewayCost: %sms", gatewayCallCounter.get());
        reportGateway(startMs);
    }

    /**
     * True when the build switch is off or the remote flag is off. The flag is read once into
     * enabledCache; the method is synchronized so only one thread fills that cache.
     */
    public final synchronized boolean isDisabled() {
        if (!monitorEnabled) {
            return true;
        }
        if (enabledCache == null) {
            enabledCache = RemoteConfig.getInstance().isFeatureEnabled("ab_report_mango_core_cost_5510", false);
        }
        return !enabledCache;
    }

    /**
     * Turns start marks from elapsedRealtime and currentThreadTimeMillis into wall and CPU
     * durations; the CPU mark must come from the calling thread. gatewayCallCount starts at 1, so
     * reads 1 to 10 each add a record. After the tenth it reaches 11, the batch is scheduled, and
     * every later call returns at the size check.
     */
    public synchronized void onReadFirstConfig(long readFirstConfigElapsedMs, long readFirstConfigCpuMs, @NonNull String key) {
        if (isDisabled()) {
            return;
        }
        if (gatewayCallCount.get() > 10) {
            return;
        }
        // report sdk init cost
        reportSdkInit();
        reportReadConfig(SystemClock.elapsedRealtime() - readFirstConfigElapsedMs,
                SystemClock.currentThreadTimeMillis() - readFirstConfigCpuMs,
                key, gatewayCallCount.get());
        if (gatewayCallCount.incrementAndGet() > 10) {
            // flush
            flushReports();
        }
    }

    /**
     * Sends one stat immediately, bypassing costRecords, with the time since startMs as
     * cost_gateway.
     */
    public final void reportGateway(long startMs) {
        Map<String, Long> costTimeMap = new HashMap<>(1);
        costTimeMap.put("cost_gateway", SystemClock.elapsedRealtime() - startMs);
        Map<String, String> extraMap = new HashMap<>(2);
        extraMap.put("type_cost", "gateway");
        extraMap.put("performance_improvement_version", "1");
        RemoteConfig.getProvider().reportStats(10177L, null, extraMap, costTimeMap);
    }

    public final void reportSdkInit() {
        if (sdkInitReported.get()) {
            return;
        }
        sdkInitReported.set(true);
        Map<String, Long> costTimeMap = new HashMap<>(1);
        Map<String, String> extraMap = new HashMap<>(4);

        if (sdkInitCost > 0) {
            costTimeMap.put("cost_sdk_init", sdkInitCost);
            extraMap.put("type_cost", "sdk_init");
            extraMap.put("performance_improvement_version", "1");
            if (initType > -1) {
                extraMap.put("data_init", String.valueOf(initType));
            }
            Map<String, String> tagMap = new HashMap<>();
            tagMap.put("is_process_start_by_user", String.valueOf(RemoteConfig.getProvider().isProcessStartByUser()));
            addRecord(tagMap, extraMap, costTimeMap);
        }
    }

    /**
     * Adds a record only for a non-negative elapsed cost; the debug line is logged either way.
     */
    public final void reportReadConfig(long readFirstConfigElapsedMs, long readFirstConfigCpuMs, String key, int gatewayCallCount) {
        Map<String, Long> costTimeMap = new HashMap<>(1);
        Map<String, String> extraMap = new HashMap<>(7);
        if (readFirstConfigElapsedMs >= 0) {
            costTimeMap.put("cost_read_first_config", readFirstConfigElapsedMs);
            costTimeMap.put("threadCpuCostTime", readFirstConfigCpuMs);
            if (!TextUtils.isEmpty(key)) {
                extraMap.put("first_config_key", key);
            }
            if (initType > -1) {
                extraMap.put("data_init", String.valueOf(initType));
            }

            extraMap.put("type_cost", "read_first_config");
            extraMap.put("first_config_num", String.valueOf(gatewayCallCount));
            extraMap.put("performance_improvement_version", "1");
            Map<String, String> tagMap = new HashMap<>();
            if (gatewayCallCount >= 0) {
                tagMap.put("count", String.valueOf(gatewayCallCount));
            }
            tagMap.put("is_process_start_by_user", String.valueOf(RemoteConfig.getProvider().isProcessStartByUser()));
            addRecord(tagMap, extraMap, costTimeMap);
        }
        Logger.d(TAG, "reportReadConfig. initType: %s; sdkInitCost: %sms; readFirstConfigCost: %sms; firstConfigNum: %s, firstConfigKey: %s, threadCpuCost: %d. ",
                initType, sdkInitCost, readFirstConfigElapsedMs, gatewayCallCount, key, readFirstConfigCpuMs);
    }

    /**
     * Tags, extras and costs become the holder's local strings, default strings and timestamps,
     * which scheduleReport passes in that order to reportStats.
     */
    public static void addRecord(Map<String, String> tagMap, Map<String, String> extraMap, Map<String, Long> costMap) {
        MapHolder mapHolder = new MapHolder();
        mapHolder.setLocalStrings(tagMap);
        mapHolder.setDefaultStrings(extraMap);
        mapHolder.setTimestamps(costMap);
        costRecords.add(mapHolder);

    }

    public static List getCostRecords() {
        return costRecords;
    }

    public static void setSdkInitCost(long cost) {
        sdkInitCost = cost;
    }

    public final void flushReports() { // 定时上报
        scheduleReport();
    }

    public final void scheduleReport() {
        // Runs ten seconds later on the BS pool and sends each non-null record with the same stats
        // id as reportGateway. It then clears the whole list.
        ThreadPoolProxy.getInstance().scheduleWithUnit(ThreadBiz.BS, "RemoteConfig#CoreCostReport", new Runnable() {
            @Override
            public void run() {
                for (MapHolder mapHolder : (List<MapHolder>) getCostRecords()) {
                    if (mapHolder == null) {
                        continue;
                    }
                    Logger.d(TAG, "report tagMap: " + mapHolder.getLocalStrings() + " extraMap: " + mapHolder.getDefaultStrings() + " costTimeMap: " + mapHolder.getTimestamps());
                    RemoteConfig.getProvider().reportStats(10177L, mapHolder.getLocalStrings(), mapHolder.getDefaultStrings(), mapHolder.getTimestamps());

                }
                getCostRecords().clear();
            }
        }, 10000L, TimeUnit.MILLISECONDS);
   }
}
