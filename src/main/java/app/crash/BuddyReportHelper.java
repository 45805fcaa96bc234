/*
 * Records a small JSON "buddy" snapshot (process name, type label, app version, SDK level) next to
 * crash and ANR reports, and later reports those snapshots as custom data. saveAnrInfoToFile and
 * saveCrashInfoToFile write the snapshot into the crash report directory, named as the report file
 * plus ".buddy". uploadCachedBuddyFiles returns at once outside the main process; otherwise it
 * scans that directory, sorts by the time in each name and sends each recent file through
 * reportAndDelete. Saving, scanning and reporting each start by checking isEnabled, whose answer
 * is cached in the static enabledFlag from the plugin config on first use. The send runs on
 * PapmThreadPool, while the file goes to deleteFile on the caller's thread.
 */
package app.crash;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;
import model.BuddyExceptionBean;
import apm.util.SafeLongParser;
import papm.util.CommonUtil;
import papm.util.FileUtils2;
import papm.util.JsonUtils2;

public class BuddyReportHelper {

    /**
     * Cached "true"/"false" form of the config switch, set by isEnabled on first call; null means
     * not read yet, and since the field is public any other non-null value reads as disabled.
     */
    public static String enabledFlag;

    /**
     * Builds a fresh snapshot bean from the current process name, the given type label, the
     * logger's app version and the SDK level as a decimal string; the save methods serialize it to
     * JSON.
     */
    public static BuddyExceptionBean newBuddyBean(String type) {
        BuddyExceptionBean buddyExceptionBean = new BuddyExceptionBean(
                PapmManager.getInstance().getAppProcessName(),
                type,
                PapmManager.getInstance().getLogger().getAppVersion(),
                String.valueOf(Build.VERSION.SDK_INT)
        );

        return buddyExceptionBean;
    }

    /**
     * Sends cached ".buddy" files left from earlier runs, smallest time first, skipping any older
     * than 14 days and ending after six uploads in one call.
     */
    public static void uploadCachedBuddyFiles() {
        if (!isEnabled()) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "checkCachedBuddyFiles disable. return.");
            return;
        }

        if (!CommonUtil.isMainProcess(PapmManager.getInstance().getApplication())) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "checkCachedBuddyFiles not main process, return.");
            return;
        }

        // Keeps only regular files ending in ".buddy"; the temporary files from
        // saveCrashInfoToFile end in "_" plus a clock value, so they are not picked up, and every
        // kept name holds a "." for the substring calls below.
        File[] buddyFiles = CrashFiles.getCrashReportDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                if (!pathname.isFile()) {
                    return false;
                }

                String filename = pathname.getName();

                if (TextUtils.isEmpty(filename)) {
                    return false;
                }

                return filename.endsWith(".buddy");
            }
        });

        // File.listFiles returns null when the directory cannot be read, which is handled like an
        // empty listing.
        if (buddyFiles == null || buddyFiles.length == 0) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "checkCachedBuddyFiles buddyFiles is empty, return.");
            return;
        }

        // Sort by the occur time encoded between the first "_" and the first "."
        Arrays.sort(buddyFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String name = o1.getName();
                // With no "_" indexOf gives -1, so the start becomes 0:
                // "1700000000000.pddanr.buddy" yields "1700000000000", and
                // "x_1700000000000.pddcrash.buddy" yields the same digits. Comparison is by
                // string, which matches numeric order only while the times have the same digit
                // count.
                String baseName = name.substring(name.indexOf("_") + 1, name.indexOf("."));
                String name1 = o2.getName();
                String baseName1 = name1.substring(name1.indexOf("_") + 1, name1.indexOf("."));

                return baseName.compareTo(baseName1);
            }
        });

        // Counts uploads made in this call; files skipped for age do not add to it.
        int count = 0;

        for (File file : buddyFiles) {
            if (file == null) {
                continue;
            }

            String filename = file.getName();
            // Same name slice as the sort key, parsed to a millisecond time for the age check.
            long occurTime = SafeLongParser.parseLongSafely(filename.substring(filename.indexOf("_") + 1, filename.indexOf(".")));

            // Files older than 14 days are dropped without reporting
            if (CrashPlugin.currentTimeMillis() - occurTime > 14 * 24 * 60 * 60 * 1000L) {
                PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "checkCachedBuddyFiles too old file, return. occurTime: "
                        + occurTime + " currentTime: " + CrashPlugin.currentTimeMillis());

                // A too-old file is handed to SensitiveApiGuard.isFileUsable and skipped without
                // being reported.
                SensitiveApiGuard.isFileUsable(file);
                continue;
            }

            // Checked before each upload while count goes 0 to 5, so at most six files are
            // reported and the seventh recent file ends the whole scan, leaving the rest for a
            // later call.
            if (count > 5) {
                PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "checkCachedBuddyFiles upload > 5 one time, return.");
                return;
            }

            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "checkCachedBuddyFiles upload file: " + file.getName());
            // Cached files are reported as "CRASH_FULL" whatever type they were saved with, and
            // with isCache true.
            reportBuddyException(file.getAbsolutePath(), "CRASH_FULL", true);
            ++count;
        }
    }

    /**
     * The config is read once; later config changes are not seen unless enabledFlag is set back to
     * null.
     */
    public static boolean isEnabled() {
        if (enabledFlag == null) {
            enabledFlag = CrashPlugin.getInstance().getConfig().isBuddyReportEnabled() ? "true" : "false";
        }
        return enabledFlag.equals("true");
    }

    /**
     * Names the ANR snapshot after the ANR report file plus ".buddy": time 1700000000000 gives
     * "1700000000000.pddanr.buddy" in the crash report directory.
     */
    public static File getBuddyFile(long occureTime) {
        String filename = CrashFiles.getAnrFile(occureTime).getName() + ".buddy";
        return new File(CrashFiles.getCrashReportDir(), filename);
    }

    /**
     * Same scheme for crashes: type "x" with that time gives "x_1700000000000.pddcrash.buddy".
     */
    public static File getBuddyFileForCrash(String exceptionType, long occureTime) {
        String filename = CrashFiles.getCrashFile(exceptionType, occureTime).getName() + ".buddy";
        return new File(CrashFiles.getCrashReportDir(), filename);
    }

    public static void reportBuddyException(final String filepath, final String exceptionType, final boolean isCacheReport) {
        // Passes an empty note.
        reportAndDelete(filepath, exceptionType, isCacheReport, "");
    }

    /**
     * Reads and parses the snapshot and builds the report map before scheduling, so the background
     * task never touches the file; the file goes to deleteFile right after the task is queued,
     * without waiting for it to run. Empty content or a null parse result returns early and leaves
     * the file as it is. The "type" entry is the exceptionType argument, not the type stored in
     * the bean.
     */
    public static void reportAndDelete(final String filepath, final String exceptionType, final boolean isCache, final String note) {
        if (!isEnabled()) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "reportBuddyExceptionAndDelete disable. return.");
            return;
        }

        String content = FileUtils2.readFileContent(filepath);

        if (TextUtils.isEmpty(content)) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "buddy exception info is empty, return!");
            return;
        }


        final BuddyExceptionBean bean = JsonUtils2.fromJson(content, BuddyExceptionBean.class);

        if (bean == null) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "BuddyExceptionBean is null, return.");
            return;
        }

        final LinkedHashMap<String, String> reportInfo = new LinkedHashMap<>();
        reportInfo.put("processName", bean.processName);
        reportInfo.put("appVersion", bean.appVersion);
        reportInfo.put("osVersion", bean.osVersion);
        reportInfo.put("isCache", String.valueOf(isCache));
        reportInfo.put("type", exceptionType);
        reportInfo.put("note", note);

        // Sent as custom data with id 91195; any Throwable from that call is logged and dropped,
        // so a failed send never reaches the caller.
        PapmThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashPlugin.getInstance().getConfig().reportCustomData(91195, reportInfo, null);
                } catch (Throwable e) {
                    PapmLog.logErrorWithCause("Papm.Crash.BuddyReportHelper", "reportBuddyException failed", e);
                }
            }
        });

        deleteFile(filepath);
    }

    /**
     * All file access is inside a catch-all, so a failure is only logged; a path that does not
     * exist does nothing.
     */
    public static void deleteFile(String buddyExceptionInfoFilepath) {
        try {
            File file = new File(buddyExceptionInfoFilepath);

            if (file.exists()) {
                SensitiveApiGuard.isFileUsable(file);
            }
        } catch (Throwable e) {
            PapmLog.logErrorWithCause("Papm.Crash.BuddyReportHelper", "", e);
        }
    }

    /**
     * Writes an "ANR" snapshot to getBuddyFile(occureTime) and returns its path, or "" when
     * disabled.
     */
    public static String saveAnrInfoToFile(long occureTime) {
        if (!isEnabled()) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "saveBuddyAnrInfo2File disable. return.");
            return "";
        }

        File buddyFile = getBuddyFile(occureTime);
        BuddyExceptionBean anrExceptionBean = newBuddyBean("ANR");
        String json = JsonUtils2.toJson(anrExceptionBean);
        // String.getBytes() encodes with the platform default charset.
        FileUtils2.writeBytesToFile(json.getBytes(), buddyFile);
        return buddyFile.getPath();
    }

    public static String saveCrashInfoToFile(String exceptionType, long occureTime) {
        if (!isEnabled()) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "saveBuddyCrashInfo2File disable. return.");
            return "";
        }

        File buddyFile = getBuddyFileForCrash(exceptionType, occureTime);
        // Written to a temporary file first, then renamed over the target
        File tempFile = new File(buddyFile.getPath() + "_" + SystemClock.elapsedRealtime());
        BuddyExceptionBean crashExceptionBean = newBuddyBean("CRASH");
        String json = JsonUtils2.toJson(crashExceptionBean);
        FileUtils2.writeBytesToFile(json.getBytes(), tempFile);

        // An existing target is passed to SensitiveApiGuard.isFileUsable before the rename onto
        // that name.
        if (buddyFile.exists()) {
            SensitiveApiGuard.isFileUsable(buddyFile);
        }

        tempFile.renameTo(buddyFile);

        // Returns the target path; "" only comes from the disabled branch.
        return buddyFile.getPath();
    }

    /**
     * Turns a report file path into its snapshot path by appending ".buddy", the same naming as
     * getBuddyFile and getBuddyFileForCrash; null gives "".
     */
    public static String toBuddyFilePath(String filePath) {
        if (filePath == null) {
            PapmLog.logVerbose("Papm.Crash.BuddyReportHelper", "toBuddyFilePath: null param.");
            return "";
        }
        return filePath + ".buddy";
    }
}
