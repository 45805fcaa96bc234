/*
 * Measures how much disk the installed components use and reports it through the Vita reporter as
 * component_disk_size, compid_size and mcm_group_size events. scheduleReport is the entry point.
 * At most once a day, judged by a timestamp in the file manager's key-value store, it queues
 * reportAllData on a worker thread. reportAllData runs the directory and prefix report, then the
 * per-component and per-group report, and only then saves the new timestamp. Sizes come from the
 * file manager and are divided by 1024 before they are sent as floats.
 */
package com.valdanor.pinduoduo.arch.vita.storage;

import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.arch.vita.utils.ReportGateUtils;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ts.StringUtils2;

public class DiskSpaceMonitor {
    private static final String LOG_TAG = "Vita.DiskSpaceMonitor";
    /**
     * Holds the System.currentTimeMillis value of the last finished report; scheduleReport reads
     * it and reportAllData writes it.
     */
    private static final String LAST_REPORT_TIME_KEY = "disk_space_monitor_last_report_time";

    /**
     * Totals gathered during reportCompDirSpaceData. All three fields start at 0 and are sent in
     * the "total" event, each divided by 1024 and rounded to two places.
     */
    public static class DiskSpaceStats {
        /**
         * 磁盘空间总大小
         */
        public long totalSize = 0L;
        /**
         * 增量目录磁盘占用空间
         */
        public long incDirSize = 0L;
        /**
         * 空的组件目录占用空间
         */
        public long emptyDirSize = 0L;
    }

    /**
     * Reports each installed component's size, then one summary per mcm group. Each size is
     * clamped at 0 with Math.max, so a negative result from getCompSize counts as empty. Example:
     * two components of group "g" sized 1024 and 3072 give compid_size events of 1.0 and 3.0, and
     * the group entry Pair(4096, 2), sent as diskSize 4.0 and compCount 2. A null component list
     * ends the method with no events.
     */
    private void reportMcmGroupSize() {
        Logger.i(LOG_TAG, "reportMcmGroupSize");
        VitaManager.IVitaReporter reporter = VitaContext.getVitaReporter();
        List<LocalComponentInfo> localCompList = VitaContext.getVitaManager().getAllLocalCompInfo();
        if (localCompList == null) {
            return;
        }
        // <mcmGroupEnName, <compDiskSize, compCount>>
        Map<String, Pair<Long, Long>> mcmGroupSizeMap = new HashMap<>();

        for (LocalComponentInfo localCompInfo : localCompList) {
            long diskSize = Math.max(0, VitaContext.getVitaFileManager().getCompSize(localCompInfo.uniqueName, VitaContext.getVitaFileManager().getCompPath(localCompInfo.uniqueName)));
            // A group's first component starts its pair at (size, 1); each later one adds to both
            // the size sum and the count.
            if (mcmGroupSizeMap.containsKey(localCompInfo.mcmGroupEnName)) {
                Pair<Long, Long> old = mcmGroupSizeMap.get(localCompInfo.mcmGroupEnName);
                Pair<Long, Long> newPair = new Pair<>(diskSize + old.first, old.second + 1);
                mcmGroupSizeMap.put(localCompInfo.mcmGroupEnName, newPair);
            } else {
                mcmGroupSizeMap.put(localCompInfo.mcmGroupEnName, new Pair<>(diskSize, 1L));
            }
            reportCompSize(reporter, localCompInfo.uniqueName, localCompInfo.mcmGroupEnName, diskSize);
        }
        reportMcmGroups(reporter, mcmGroupSizeMap);
    }

    /**
     * The time is saved last, so if either report throws, no timestamp is stored and the next
     * scheduleReport call tries again.
     */
    private void reportAllData() {
        reportCompDirSpaceData();
        reportMcmGroupSize();
        VitaContext.getVitaFileManager().getMmkv().putLong(LAST_REPORT_TIME_KEY, System.currentTimeMillis()).commit();
    }

    /**
     * Does nothing unless the report gate is open. A missing timestamp defaults to 0, so the first
     * call ever always reports.
     */
    public void scheduleReport() {
        if (ReportGateUtils.isReportEnabled()) {
            long lastReportTime = VitaContext.getVitaFileManager().getMmkv().getLong(LAST_REPORT_TIME_KEY, 0);
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; exactly one day since the last report
            // is not yet enough.
            boolean needReport = System.currentTimeMillis() - lastReportTime > 24 * 60 * 60 * 1000;
            if (!needReport) {
                return;
            }
            // The day check happens now, but the timestamp is written only when the queued task
            // finishes, after the 10_000 delay passed to scheduleDelayed.
            ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.BS, "DiskSpaceMonitor#reportDiskSpace", () -> reportAllData(), 10_000L);
        }
    }

    /**
     * Sends three groups of component_disk_size events: prefix sums from the
     * component.prefix_match config, one total plus one entry per directory from the file manager,
     * and a subTotal for manual components. The prefix step runs even when the local list is null;
     * the later steps need a non-null list.
     */
    @WorkerThread
    public void reportCompDirSpaceData() {
        Logger.i(LOG_TAG, "reportCompDirSpaceData");
        VitaManager.IVitaReporter reporter = VitaContext.getVitaReporter();
        List<LocalComponentInfo> localCompList = VitaContext.getVitaManager().getAllLocalCompInfo();
        // Expects an object with a prefixComps array of strings; an empty config skips the prefix
        // step.
        String prefixCompsJson = VitaContext.getConfigCenter().getConfiguration("component.prefix_match", "");
        if (!StringUtils2.isEmpty(prefixCompsJson)) {
            try {
                JsonObject root = new JsonParser().parse(prefixCompsJson).getAsJsonObject();
                if (!root.isJsonNull() && root.get("prefixComps") != null && root.get("prefixComps").isJsonArray()) {
                    JsonArray prefixCompsJsonList = root.get("prefixComps").getAsJsonArray();
                    // For each prefix, every installed component whose uniqueName starts with it
                    // gets a prefixMatchItem event, and their clamped sizes are summed into one
                    // prefixMatchSum event. Example: prefix "a" with installed "a.x" (2048) and
                    // "a.y" (1024), but no component named "a", gives items for a.x and a.y, a
                    // zero item for "a", and a sum of size 3.0 with amount 3.
                    for (JsonElement jsonElement : prefixCompsJsonList) {
                        String prefixComp = jsonElement.getAsString();
                        Set<String> compSet = new HashSet<>();
                        long compTotalSize = 0;
                        boolean isPrefixMatchUsedFileSeparateP = false;
                        if (localCompList != null) {
                            for (LocalComponentInfo localCompInfo : localCompList) {
                                if (localCompInfo.uniqueName.startsWith(prefixComp)) {
                                    // The flag sent with the prefix's own events is true if any
                                    // matched component uses file separate patch.
                                    isPrefixMatchUsedFileSeparateP = isPrefixMatchUsedFileSeparateP || localCompInfo.isUsedFileSeparatePatch;
                                    long diskSize = Math.max(0, VitaContext.getVitaFileManager().getCompSize(localCompInfo.uniqueName, VitaContext.getVitaFileManager().getCompPath(localCompInfo.uniqueName)));
                                    reportSubComponent(reporter, localCompInfo.uniqueName, localCompInfo.version, "prefixMatchItem", diskSize, 1, localCompInfo.isUsedFileSeparatePatch);
                                    compSet.add(localCompInfo.uniqueName);
                                    compTotalSize += diskSize;
                                }
                            }
                        }
                        // 前缀本身不是已安装组件时，补报一条大小为0的记录
                        if (!compSet.contains(prefixComp)) {
                            reportSubComponent(reporter, prefixComp, "0.0.0", "prefixMatchItem", 0, 1, isPrefixMatchUsedFileSeparateP);
                            // Adding the prefix here makes the sum event's amount count the
                            // zero-size entry too.
                            compSet.add(prefixComp);
                        }
                        reportSubComponent(reporter, prefixComp, "0.0.0", "prefixMatchSum", compTotalSize, compSet.size(), isPrefixMatchUsedFileSeparateP);
                    }
                }
            } catch (Exception e) {
                // An exception while parsing or reading an element stops the remaining prefixes,
                // but the directory and manual reports below still run.
                Logger.e(LOG_TAG, "json parse error", e);
            }
        }
        if (localCompList == null) {
            Logger.i(LOG_TAG, "local components is empty");
            return;
        }
        // stats is handed to getDownloadProgress, and its fields are read afterwards for the
        // sanity check and the total event.
        DiskSpaceStats stats = new DiskSpaceStats();
        // 组件总大小
        HashMap<String, Float> dirList = VitaContext.getVitaFileManager().getDownloadProgress(stats);

        // 总大小异常偏大时认为统计数据有误，不上报
        if (stats.totalSize / 1024.0f > 10 * 1024 * 1024) {
            // Reached when totalSize / 1024 exceeds 10 * 1024 * 1024, that is, totalSize above
            // 10,737,418,240. In that case no total, directory or subTotal event is sent.
            Logger.w(LOG_TAG, "disk storage size may be error, don't report");
            return;
        }
        // The amount is the count of all local components, not only those with a positive size.
        reportTotal(reporter, stats, localCompList.size());

        // Directory names are the map's keys. Each value is sent as size unchanged, with no
        // further division, and entries with empty names are skipped.
        for (Map.Entry<String, Float> item : dirList.entrySet()) {
            String dir = item.getKey();
            Float size = item.getValue();
            if (StringUtils2.isEmpty(dir)) {
                Logger.w(LOG_TAG, "dir is empty");
                continue;
            }
            HashMap<String, String> statString = new HashMap<>();
            HashMap<String, Float> statFloat = new HashMap<>();
            HashMap<String, Long> statLong = new HashMap<>();
            statString.put("type", "comp_disk_size_v2");
            statString.put("dirName", dir);
            statFloat.put("size", size);
            reporter.onReport("component_disk_size", statString, null, statFloat, statLong);
        }
        Logger.i(LOG_TAG, "report sub component info");
        long subTotalCount = 0, subTotalSize = 0;
        // Only non-null components with upgradeType 0 count, and only when getCompSize returns
        // more than 0. Unlike the steps above, a zero or negative size adds to neither the count
        // nor the sum.
        for (LocalComponentInfo localCompInfo : localCompList) {
            if (localCompInfo != null && localCompInfo.upgradeType == 0) {
                // 只统计manual升级类型手动组件
                long diskSize = VitaContext.getVitaFileManager().getCompSize(localCompInfo.uniqueName, VitaContext.getVitaFileManager().getCompPath(localCompInfo.uniqueName));
                if (diskSize > 0) {
                    subTotalCount += 1;
                    subTotalSize += diskSize;
                }
            }
        }
        if (subTotalCount == 0) {
            Logger.i(LOG_TAG, "manual comp(by property) size is 0");
            // manual类型组件数量为0时不上报
            return;
        }
        HashMap<String, String> subStatString = new HashMap<>();
        HashMap<String, Float> subStatFloat = new HashMap<>();
        HashMap<String, Long> subStatLong = new HashMap<>();
        subStatString.put("type", "comp_disk_size_v2");
        subStatString.put("dirName", "subTotal");
        subStatLong.put("amount", subTotalCount);
        // The long sum is divided by 1024 only here; for example, sizes 1024 and 512 are sent as
        // 1.5.
        subStatFloat.put("size", subTotalSize / 1024.0f);
        Logger.i(LOG_TAG, "sub component info: count=%d size=%d", subTotalCount, subTotalSize);
        reporter.onReport("component_disk_size", subStatString, null, subStatFloat, subStatLong);
    }

    /**
     * Builds one component_disk_size event for a prefix entry. A prefixMatchSum event carries
     * count as amount; any other type carries version in the extra string map instead, and count
     * is then only logged. size is divided by 1024, so 3072 is sent as 3.0.
     */
    private void reportSubComponent(VitaManager.IVitaReporter reporter, String compId, String version, String reportType, long size, long count, boolean isUsedFileSeparatePatch) {
        HashMap<String, String> statString = new HashMap<>();
        HashMap<String, String> extrStatString = new HashMap<>();
        HashMap<String, Float> statFloat = new HashMap<>();
        HashMap<String, Long> statLong = new HashMap<>();
        statString.put("type", reportType);
        statString.put("componentName", CompIdUtils.normalizeCompId(compId));

        statString.put("isUsedFileSeparatePatch", String.valueOf(isUsedFileSeparatePatch));
        if (StringUtils2.equals(reportType, "prefixMatchSum")) {
            statLong.put("amount", count);
        } else {
            extrStatString.put("version", version);
        }
        statFloat.put("size", size / 1024f);
        Logger.i(LOG_TAG, "sub component info: count=%d size=%d", count, size);
        reporter.onReport("component_disk_size", statString, extrStatString, statFloat, statLong);
    }

    /**
     * Sends the "total" row. Each size is divided by 1024 and then rounded to two places with
     * roundToTwoDecimals, and amount is the passed component count.
     */
    private void reportTotal(VitaManager.IVitaReporter reporter, DiskSpaceStats stats, long compCount) {
        HashMap<String, String> statString = new HashMap<>();
        HashMap<String, Float> statFloat = new HashMap<>();
        HashMap<String, Long> statLong = new HashMap<>();
        statString.put("type", "comp_disk_size_v2");
        statString.put("dirName", "total");
        statFloat.put("incDirSize", roundToTwoDecimals(stats.incDirSize / 1024.0f));
        statFloat.put("emptyDirSize", roundToTwoDecimals(stats.emptyDirSize / 1024.0f));
        statFloat.put("size", roundToTwoDecimals(stats.totalSize / 1024.0f));

        statLong.put("amount", compCount);
        reporter.onReport("component_disk_size", statString, null, statFloat, statLong);
        Logger.i(LOG_TAG, "all component info: count=%d, size=%d, incDirSize=%d, emptyDieSize=%d",
                compCount, stats.totalSize, stats.incDirSize, stats.emptyDirSize);
    }

    /**
     * Sends one compid_size event with the normalized id, its group and size / 1024; it passes no
     * long map.
     */
    private void reportCompSize(VitaManager.IVitaReporter reporter, String compId, String mcmGroup, long diskSize) {
        HashMap<String, String> statString = new HashMap<>();
        HashMap<String, Float> statFloat = new HashMap<>();

        statString.put("compId", CompIdUtils.normalizeCompId(compId));
        statString.put("mcmGroup", mcmGroup);

        statFloat.put("diskSize", diskSize / 1024f);
        reporter.onReport("compid_size", statString, null, statFloat, null);
    }

    /**
     * Empty group names are reported as "unknown". diskSize is the group's summed size / 1024, and
     * compCount is the number of components added to it.
     */
    private void reportMcmGroups(VitaManager.IVitaReporter reporter, Map<String, Pair<Long, Long>> mcmGroupSizeMap) {
        if (mcmGroupSizeMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Pair<Long, Long>> entry : mcmGroupSizeMap.entrySet()) {
            HashMap<String, String> statString = new HashMap<>();
            HashMap<String, Float> statFloat = new HashMap<>();
            HashMap<String, Long> statLong = new HashMap<>();
            statString.put("mcmGroup", StringUtils2.isEmpty(entry.getKey()) ? "unknown" : entry.getKey());

            statFloat.put("diskSize", entry.getValue().first / 1024f);

            statLong.put("compCount", entry.getValue().second);
            reporter.onReport("mcm_group_size", statString, null, statFloat, statLong);
        }
    }

    // 保留两个小数
    public static float roundToTwoDecimals(float value) {
        // new BigDecimal(float) takes the float's exact binary value, then HALF_UP at scale 2
        // rounds it: 3.14159f gives 3.14, and 0.125f, which is exact in binary, gives 0.13.
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
