/*
 * Manages heap-dump files for leak monitoring, all kept under the directory from
 * DumpStorageManager.prepareLeak600Dir(). saveExtraInfoAndDumpHprof writes an hprof and a JSON
 * ".extra" file into a per-dump folder under "oom". On a later launch, processCachedOomDump takes
 * one such folder and passes it to shrinkAndReportHprof, which zips the hprof (cropped or not)
 * with a key=value info entry into a "dump_result_" zip. getNeedUploadFilePath picks the newest
 * such zip. The cleanup methods apply the same 100 MiB and seven-day limits, reading timestamps
 * out of underscore-separated file and folder names, so the naming in the save and packaging steps
 * must stay in step with the parsing here.
 */
package com.valdanor.pinduoduo.apm.leak;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.basiccomponent.memorydump.JavaHeapDumper;

import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;
import apm.issue.AppRuntimeInfo;
import apm.util.SafeLongParser;
import papm.util.FileUtils2;
import papm.util.JsonUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LeakDumpManager {

    /**
     * 触发一次 hprof dump
     *
     * @param dumpReason 触发 dump 的场景
     */
    public static void dumpHprof(@NonNull String dumpReason) {
        // Dumps only while the detector runs; the uuid becomes "<reason>_<millis>", which is the
        // two-part shape cleanOldDumpFiles later parses to age out oom folders.
        if (!LeakDetector.getInstance().isStarted()) {
            PapmLog.logTrace("Papm.Leak.Helper", "LeakDetector not running, stop dump!");
            return;
        }
        saveExtraInfoAndDumpHprof(dumpReason + "_" + System.currentTimeMillis(), false, false);
    }

    /**
     * mustWait picks the waiting fork dumper, and hang makes the process exit once the .extra file
     * is written; a failed dump is only logged, so the folder can end up with a .extra but no
     * .hprof, which processCachedOomDump later discards.
     */
    public static void saveExtraInfoAndDumpHprof(@NonNull String uuid, boolean mustWait, boolean hang) {
        PapmLog.logVerbose("Papm.Leak.Helper", "saveExtraInfoAndDumpHprofAfterOOM enter, crashId: " + uuid);
        File exitInfoFileDir = DumpStorageManager.prepareLeak600Dir();
        exitInfoFileDir = new File(exitInfoFileDir, "oom");
        File dir = new File(exitInfoFileDir, uuid);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, uuid + ".hprof");
        long startTime = System.currentTimeMillis();
        // try generate hprof
        try {
            JavaHeapDumper.DumperType dumpType = mustWait ?
                    JavaHeapDumper.DumperType.DUMPER_TYPE_FORK_WAIT : JavaHeapDumper.DumperType.DUMPER_TYPE_FORK_NOT_WAIT;
            JavaHeapDumper.dump(dumpType, file.getPath());
            PapmLog.logVerbose("Papm.Leak.Helper", "hprof file path: " + file.getPath());
        } catch (Throwable error) {
            PapmLog.logErrorWithCause("Papm.Leak.Helper", "saveExtraInfoAndDumpHprofAfterOOM dump hprof error.", error);
        }
        PapmLog.logVerbose("Papm.Leak.Helper",
                "saveExtraInfoAndDumpHprofAfterOOM dump hprof finish, cost: " + (System.currentTimeMillis() - startTime));

        // try generate extra info
        Map<String, String> extraInfo = new HashMap<>();
        // The main process stores the detector's report params directly; other processes nest uid,
        // process name and dump time as one JSON string under "extraInfo".
        if (PapmManager.getInstance().isMainProcess()) {
            LeakDetector leakDetector = LeakDetector.getInstance();
            Map<String, String> params = leakDetector.buildReportParams(leakDetector.getLeakedRefWatchers());
            extraInfo.putAll(params);
        } else {
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("internal_no", AppRuntimeInfo.getInstance().getUid());
            extraMap.put("process_name", PapmManager.getInstance().getAppProcessName());
            extraMap.put("dump_time", String.valueOf(startTime));
            String json = JsonUtils2.toJson(extraMap);
            extraInfo.put("extraInfo", json);
        }

        // a waiting dump records 0 as its dump time
        extraInfo.put("dump_time", String.valueOf(mustWait ? 0 : startTime));

        String jsonStr = JsonUtils2.toJson(extraInfo);
        // An empty JSON string returns early, skipping both the .extra file and the exit requested
        // by hang.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        File extraInfoFile = new File(dir, uuid + ".extra");
        FileUtils2.writeBytesToFile(jsonStr.getBytes(), extraInfoFile);
        PapmLog.logVerbose("Papm.Leak.Helper", "saveExtraInfoAndDumpHprofAfterOOM save extraInfo finish.");

        // Exiting only after the .extra write lets the next launch read this metadata.
        if (hang) {
            // exit the process
            SensitiveApiGuard.runtimeExit(Runtime.getRuntime(), 0);
        }
    }

    /**
     * 获取需要上传的泄漏记录文件路径
     *
     * @return String 需要上传的泄漏记录路径
     */
    @Nullable
    public static String getNeedUploadFilePath() {
        // Returns the newest readable result zip under 100 MiB that is at most seven days old, or
        // null if none qualifies.
        File fileDir = DumpStorageManager.prepareLeak600Dir();
        if (fileDir == null) {
            PapmLog.logVerbose("Papm.Leak.Helper", "getNeedUploadFilePath fileDir is null. return.");
            return null;
        }
        File[] files = fileDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name != null && name.startsWith("dump_result_");
            }
        });
        if (files == null) {
            PapmLog.logVerbose("Papm.Leak.Helper", "getNeedUploadFilePath files is null. return.");
            return null;
        }
        // 按照zip文件中的时间从近到远
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1 != null && o2 != null) {
                    return o2.getName().compareTo(o1.getName());
                }
                return 0;
            }
        });

        // 选取时间最近的可用文件，大于100M或者时间超过一周的文件直接删除
        for (File file : files) {
            if (file == null) {
                PapmLog.logVerbose("Papm.Leak.Helper", "getNeedUploadFilePath file is null. return.");
                continue;
            }

            // 100 * 1024 * 1024 is 104857600 bytes; oversized or unreadable files are handed to
            // SensitiveApiGuard.isFileUsable and skipped.
            if (!file.canRead() || file.length() >= 100 * 1024 * 1024) {
                PapmLog.logVerbose("Papm.Leak.Helper", "getNeedUploadFilePath file.length too large. return.");
                SensitiveApiGuard.isFileUsable(file);
                continue;
            }

            // 泄漏hprof日志保留一周
            long happenTime = 0L;
            try {
                // For "dump_result_9000_manual_5000_1.zip" the split gives "9000" at index 2,
                // which is the packaging time from shrinkAndReportHprof; the ".zip" strip covers a
                // name whose third segment is the last one.
                String[] nameInfos = file.getName().split("_");
                String timeInfo = nameInfos[2];
                if (timeInfo.endsWith(".zip")) {
                    timeInfo = timeInfo.substring(0, timeInfo.indexOf(".zip"));
                }
                happenTime = SafeLongParser.parseLongSafely(timeInfo);
            } catch (Exception error) {
                PapmLog.logErrorWithCause("Papm.Leak.Helper", "getNeedUploadFilePath", error);
            }
            // If parsing throws, happenTime stays 0, so the file counts as older than 604800000 ms
            // (seven days) and is skipped.
            if (System.currentTimeMillis() - happenTime > 7 * 24 * 60 * 60 * 1000L) {
                PapmLog.logVerbose("Papm.Leak.Helper", "getNeedUploadFilePath file happen time > 7 day. return.");
                SensitiveApiGuard.isFileUsable(file);
                continue;
            }
            return file.getPath();
        }
        return null;
    }

    /**
     * Applies the same size and age rules as getNeedUploadFilePath to every result zip, without
     * sorting and without returning anything.
     */
    public static void cleanExpiredResultFiles() {
        File fileDir = DumpStorageManager.prepareLeak600Dir();
        if (fileDir == null) {
            return;
        }
        File[] files = fileDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name != null && name.startsWith("dump_result_");
            }
        });
        if (files == null) {
            return;
        }

        // 不排序，删除大于100M或者时间超过一周的文件
        for (File file : files) {
            if (file == null) {
                continue;
            }

            if (!file.canRead() || file.length() >= 100 * 1024 * 1024) {
                PapmLog.logVerbose("Papm.Leak.Helper", "cached file size too large. delete.");
                SensitiveApiGuard.isFileUsable(file);
                continue;
            }
            // 泄漏hprof日志保留一周
            long happenTime = 0;
            try {
                String[] nameInfos = file.getName().split("_");
                // Names with fewer than three segments give an empty time string here instead of
                // throwing.
                String timeInfo = nameInfos.length >= 3 ? nameInfos[2] : "";
                if (timeInfo.endsWith(".zip")) {
                    timeInfo = timeInfo.substring(0, timeInfo.indexOf(".zip"));
                }
                happenTime = SafeLongParser.parseLongSafely(timeInfo);
            } catch (Exception error) {
                PapmLog.logErrorWithCause("Papm.Leak.Helper", "get cached file error", error);
            }
            if (System.currentTimeMillis() - happenTime > 7 * 24 * 60 * 60 * 1000L) {
                PapmLog.logVerbose("Papm.Leak.Helper", "cached file happen time > 7 day. delete.");
                SensitiveApiGuard.isFileUsable(file);
            }
        }
    }

    /**
     * 检查是否存在oom信息缓存目录，并处理其中一个
     *
     * @return true 已处理oom相关文件，false 未处理缓存文件
     */
    public static boolean processCachedOomDump() {
        PapmLog.logDebug("Papm.Leak.Helper", "checkCachedInfoOnNextLaunchAfterOOM enter.");
        // Handles at most one cached oom folder per call, returning true as soon as one has been
        // packaged.
        File exitInfoFileDir = DumpStorageManager.prepareLeak600Dir();
        exitInfoFileDir = new File(exitInfoFileDir, "oom");
        File[] leakHappenDirs = exitInfoFileDir.listFiles();
        if (leakHappenDirs == null || leakHappenDirs.length == 0) {
            // 没有泄漏缓存文件
            PapmLog.logDebug("Papm.Leak.Helper", "checkCachedInfoOnNextLaunchAfterOOM files is empty.");
            return false;
        }
        for (File leakHappenDir : leakHappenDirs) {
            if (leakHappenDir == null) {
                continue;
            }
            String crashId = leakHappenDir.getName();
            File file = new File(leakHappenDir, crashId + ".hprof");
            // A folder without its hprof, as left by a failed dump, is passed to
            // FileUtils2.deleteRecursively and skipped.
            if (!file.exists()) {
                FileUtils2.deleteRecursively(leakHappenDir);
                PapmLog.logVerbose("Papm.Leak.Helper", "checkCachedInfoOnNextLaunchAfterOOM hprof file not exists: " + crashId);
                continue;
            }

            Map<String, String> extraMap = new HashMap<>();
            File extraFile = new File(leakHappenDir, crashId + ".extra");
            if (extraFile.exists()) {
                String jsonStr = FileUtils2.readFileContent(extraFile.getPath());
                // Parsed as a raw Map, so the values are read back as the strings
                // saveExtraInfoAndDumpHprof wrote.
                Map<String, String> map = JsonUtils2.fromJsonType(jsonStr, TypeToken.get(Map.class));
                if (map != null && !map.isEmpty()) {
                    extraMap.putAll(map);
                }
            }

            // dump 时间距今不足 20s 时跳过
            long extraInfoRecordTime = SafeLongParser.parseLongSafely(extraMap.get("dump_time"));
            long elapsed = System.currentTimeMillis() - extraInfoRecordTime;
            // Skips only dumps recorded between 0 and 20000 ms ago; for example, dumped at 1000
            // and checked at 15000 gives elapsed 14000, so it is skipped, while a negative elapsed
            // is not.
            if (elapsed < 20 * 1000 && elapsed > 0) {
                PapmLog.logVerbose("Papm.Leak.Helper", "currentTime - dumpTime < 20000, return.");
                continue;
            }
            // 解析保存信息
            String hasLeakStr = extraMap.get("hasLeak");
            // Only the exact string "1" counts as a leak.
            boolean hasLeak = hasLeakStr != null && "1".equals(hasLeakStr);

            // 处理泄漏以及上报
            DumpRecord dumpRecord = new DumpRecord(file, extraMap);
            // Result code 2 makes shouldCropHprof use the OOM crop setting.
            dumpRecord.setResultCode(2);
            String fileName = file.getName();
            String prefixFileName = fileName.substring(0, fileName.indexOf(".hprof"));
            // For crash id "manual_5000" processed at 9000 with a leak, the suffix is
            // "9000_manual_5000_1", so the result zip's third segment is the processing time.
            String suffix = System.currentTimeMillis() + "_" + prefixFileName + "_" + (hasLeak ? "1" : "0");
            shrinkAndReportHprof(dumpRecord, suffix);

            // 删除上报事件相关文件
            FileUtils2.deleteRecursively(leakHappenDir);
            PapmLog.logVerbose("Papm.Leak.Helper", "checkCachedInfoOnNextLaunchAfterOOM exit.");
            // Returning here leaves any other folders for later calls.
            return true;
        }

        PapmLog.logVerbose("Papm.Leak.Helper", "checkCachedInfoOnNextLaunchAfterOOM exit.");
        return false;
    }

    /**
     * Code 1 follows the dump crop setting and code 2 the OOM crop setting; any other code, a null
     * record or a null config means no crop.
     */
    public static boolean shouldCropHprof(DumpRecord dumpRecord) {
        if (dumpRecord == null || LeakDetector.getInstance().getConfig() == null) {
            return false;
        }
        int resultCode = dumpRecord.getResultCode();
        boolean crop = false;
        if (resultCode == 1) {
            crop = LeakDetector.getInstance().getConfig().isCropDumpHprofEnabled();
        } else if (resultCode == 2) {
            crop = LeakDetector.getInstance().getConfig().isCropOomHprofEnabled();
        }
        return crop;
    }

    /**
     * Sweeps "dump_temp_" zips that were left when packaging did not reach the rename step.
     */
    public static void deleteTempFiles() {
        File fileDir = DumpStorageManager.prepareLeak600Dir();
        if (fileDir == null) {
            return;
        }
        File[] files = fileDir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file != null && file.getName().startsWith("dump_temp_")) {
                SensitiveApiGuard.isFileUsable(file);
            }
        }
    }

    @Nullable
    public static String shrinkAndReportHprof(DumpRecord dumpRecord, String name) {
        File hprofFile = dumpRecord.getFile();
        if (!hprofFile.exists()) {
            PapmLog.logVerbose("Papm.Leak.Helper", "doShrinkHprof hprof file not exist, return.");
            return null;
        }
        long originHprofSize = hprofFile.length();

        boolean crop = shouldCropHprof(dumpRecord);
        if (crop) {
            // The cropped copy sits next to the source as "crop_<name>"; from here on hprofFile
            // points at it, so the later steps use the cropped file.
            File destHprofFile = new File(hprofFile.getParent(), "crop_" + hprofFile.getName());
            JavaHeapDumper.cropHprof(hprofFile.getPath(), destHprofFile.getPath());
            SensitiveApiGuard.isFileUsable(hprofFile);
            hprofFile = destHprofFile;
            if (!hprofFile.exists()) {
                PapmLog.logVerbose("Papm.Leak.Helper", "doShrinkHprof crop hprof file not exist, return.");
                return null;
            }
        }

        // Logs the original size against the size of the file that will be zipped.
        PapmLog.logVerbose("Papm.Leak.Helper", "doShrinkHprof hprof file size: " + originHprofSize + " / " + hprofFile.length());

        File fileDir = DumpStorageManager.prepareLeak600Dir();
        File toBeDeleted = new File(fileDir, toZipName("dump_temp_" + name));
        File toBeSaved = new File(fileDir, toZipName("dump_result_" + name));

        ZipOutputStream zos = null;
        long startTime = System.currentTimeMillis();
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(toBeDeleted)));
            // Entry order matters: "result.info" comes first, then the hprof entry it names
            // through "hprofEntry".
            ZipEntry infoEntry = new ZipEntry("result.info");
            ZipEntry hprofEntry = new ZipEntry(hprofFile.getName());
            zos.putNextEntry(infoEntry);
            // The writer is flushed but not closed, because closing it would close the zip stream
            // before the hprof entry is added.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(zos, Charset.forName("UTF-8")));
            writer.println("# Resource Canary Result Infomation. THIS FILE IS IMPORTANT FOR THE ANALYZER !!");
            writer.println("sdkVersion=" + Build.VERSION.SDK_INT);
            writer.println("manufacturer=" + Build.MANUFACTURER);
            writer.println("hprofEntry=" + hprofEntry.getName());
            // The size line is written only for cropped dumps and is taken from the original file
            // length.
            if (crop) {
                writer.println("hprofFileSize=" + (originHprofSize - 21L));
            }

            Map<String, String> extraMap = dumpRecord.getAttributes();
            // Record attributes follow the fixed lines as key=value pairs in the map's iteration
            // order.
            for (String key : extraMap.keySet()) {
                writer.println(key + "=" + extraMap.get(key));
            }

            writer.flush();
            zos.closeEntry();
            zos.putNextEntry(hprofEntry);
            StreamUtil.copyFileTo(hprofFile, zos);
            zos.closeEntry();
        } catch (Throwable thr) {
            // On any failure both the temp and result zips are handed to
            // SensitiveApiGuard.isFileUsable and the method returns null.
            if (toBeDeleted.exists()) {
                SensitiveApiGuard.isFileUsable(toBeDeleted);
            }
            if (toBeSaved.exists()) {
                SensitiveApiGuard.isFileUsable(toBeSaved);
            }
            PapmLog.logVerbose("Papm.Leak.Helper", "doShrinkHprofAndReport error: " + Log.getStackTraceString(thr));
            return null;
        } finally {
            // Runs on success and failure alike, on the cropped copy when cropping happened.
            SensitiveApiGuard.isFileUsable(hprofFile);
            StreamUtil.closeQuietly(zos);
        }
        // Any earlier result with the same name is handed to SensitiveApiGuard.isFileUsable before
        // the temp zip is renamed onto that name.
        if (toBeSaved.exists()) {
            SensitiveApiGuard.isFileUsable(toBeSaved);
        }
        if (toBeDeleted.exists()) {
            toBeDeleted.renameTo(toBeSaved);
        }
        deleteTempFiles();
        PapmLog.logVerbose("Papm.Leak.Helper", String.format("process hprof file use total time:%d", System.currentTimeMillis() - startTime) + " result: " + toBeSaved.getName());
        // Stores the completion time in the APM preferences under "leak_monitor_time".
        PapmManager.getInstance().getPapmPreferences().edit().putLong("leak_monitor_time", System.currentTimeMillis()).apply();
        return toBeSaved.getPath();
    }

    /**
     * Ages out loose hprof files in the leak directory and folders under "oom", both using the
     * seven-day limit.
     */
    public static void cleanOldDumpFiles() {
        File fileDir = DumpStorageManager.prepareLeak600Dir();
        if (fileDir == null) {
            return;
        }
        // 清理超过一周的hprof文件
        File[] files = fileDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            String fileName = file.getName();
            if (!fileName.endsWith(".hprof")) {
                continue;
            }
            // Takes the part before the first underscore, so "1000_x.hprof" gives 1000 and a name
            // without an underscore uses the whole base name; a parsed 0 is left alone.
            long happenTime = SafeLongParser.parseLongSafely(fileName.substring(0, fileName.indexOf(".hprof")).split("_")[0]);
            if (happenTime == 0) {
                continue;
            }
            if (System.currentTimeMillis() - happenTime > 7 * 24 * 60 * 60 * 1000L) {
                SensitiveApiGuard.isFileUsable(file);
            }
        }

        // Clean too old oom dirs.
        File failDumpDir = new File(DumpStorageManager.prepareLeak600Dir(), "oom");
        File[] items = failDumpDir.listFiles();
        if (items == null) {
            return;
        }
        for (File item : items) {
            if (null == item) {
                continue;
            }
            String name = item.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String[] splits = name.split("_");
            // Only names with exactly two parts are aged, so "manual_5000" is checked against
            // 5000, while a reason containing an underscore gives three parts and keeps the
            // folder.
            if (splits.length != 2) {
                continue;
            }
            long finishTime = SafeLongParser.parseLongSafely(splits[1]);
            if (System.currentTimeMillis() - finishTime > 7 * 24 * 60 * 60 * 1000L) {
                FileUtils2.deleteRecursively(item);
            }
        }
    }

    public static String toZipName(String name) {
        return name + ".zip";
    }
}
