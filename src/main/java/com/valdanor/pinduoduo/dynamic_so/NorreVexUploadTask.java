/*
 * Reports the disk size of each entry in the dynamic shared-library cache directory as a custom
 * report, at most once per configured gap. The last upload time is kept in a per-process
 * preferences store, and the gap is checked against it on each call. The first call only records
 * the time. Each later call that finds the gap elapsed stores the new time first and then posts
 * the size reports to a background handler, one report per directory entry.
 */
package com.valdanor.pinduoduo.dynamic_so;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;
import com.valdanor.pinduoduo.mmkv.constants.MMKVModuleSource;
import com.valdanor.pinduoduo.sensitive_api.storage.SceneType;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.router.annotation.Route;

import mmkv.proxy.MmkvSharedPreferences;
import app.report4.CustomReport;
import app.storage2.StorageUtils;
import app.tracker.TrackerHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Route("INorreVexUploadTask")
public class NorreVexUploadTask implements INorreVexUploadTask {
    public static final String TAG = "Pdd.NorreVexUploadTask";
    /**
     * This report id groups every size report sent by this task.
     */
    public static final long PMMSoGroupId = 70054L;

    /**
     * For a directory, its own length plus the recursive size of every child is counted. A missing
     * file gives 0. Each visited path is logged with its running total.
     */
    private long getFileSize(@NonNull File file) {
        if (!file.exists()) {
            return 0;
        }
        long size = file.length();
        if (!file.isFile()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += getFileSize(f);
                }
            }
        }
        Logger.i(TAG, "getFileSize.path:%s,size:%s", file.getAbsolutePath(), size);
        return size;
    }

    @Override
    public void uploadNorreVexStorage(@NonNull Context context) {
        // Including the process in the store name keeps each process's upload timestamp separate.
        MmkvSharedPreferences preferences = new MMKVCompat.ModuleBuilder(MMKVModuleSource.HX, "dynamic_so")
                .withProcessPrefix()
                .setProcessMode(MMKVCompat.ProcessMode.appendProcessName)
                .build();
        long lastUploadTime = preferences.getLong("dynamic_so_last_upload_time", 0L);
        long currentTime = TimeStamp.getRealLocalTimeV2();
        Logger.i(TAG, "current time is: %s, last upload time is: %s", currentTime, lastUploadTime);
        // On the first run the time is only stored and nothing is uploaded, so the first report
        // waits one full gap.
        if (lastUploadTime == 0) {
            preferences.putLong("dynamic_so_last_upload_time", currentTime);
        } else {
            // The gap comes from configuration in milliseconds and defaults to 86400000, which is
            // 24 hours. For example, last=1000 and current=86401000 give a difference of exactly
            // 86400000, so the upload runs.
            if (currentTime - lastUploadTime >= NumberUtil2.parseLong(Configuration.getInstance().getConfiguration("report.dynamic_so_storage_upload_time_gap", "86400000"))) {
                // The new time is saved before the directory is listed, so an empty or missing
                // directory still pushes the next attempt back a full gap.
                preferences.putLong("dynamic_so_last_upload_time", currentTime);
                File dir = StorageUtils.getCacheDirFor(context, SceneType.DYNAMIC_SO);
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    Logger.i(TAG, "dynamic so files not exist");
                } else {
                    // The files array is captured now, but the sizes are measured later on the
                    // Tool thread.
                    HandlerBuilder.createCompat(ThreadBiz.Tool).post("NorreVexUploadTask#uploadNorreVexStorage", () -> {
                        for (File file : files) {
                            Map<String, String> tags = new HashMap<>();
                            tags.put("dynamic_so_name", NorreVexManager.getSoNameFromDir(file.getName()));
                            tags.put("internal_version", BuildInfo.versionCodeName);
                            Map<String, Long> timings = new HashMap<>();
                            // Bytes are converted to whole kilobytes, rounded down. For example,
                            // 3000 bytes gives 2.
                            timings.put("dynamic_so_size", (long) (getFileSize(file) * 1.0 / 1024));
                            CustomReport report = new CustomReport.Builder()
                                    .withReportId(PMMSoGroupId)
                                    .withTags(tags)
                                    .withTimings(timings)
                                    .build();
                            TrackerHolder.getEventTracker().reportCommon(report);
                        }
                    });
                }
            }
        }
    }
}
