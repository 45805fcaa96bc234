/*
 * Locates crash-related files: a shared report directory under the Papm directory holding ANR,
 * crash and "wrong" files named by occurrence time, and a per-process history directory at <papm
 * dir>/tombstone/<process>/history/ holding files ending in "_crash_record". Finding the newest
 * record, sorting and trimming all order files with String.compareTo on their names, so order is
 * lexicographic and not by file timestamps. The tombstone and history paths for the current
 * process are built once and kept in static fields, and both getters return "" until PapmManager
 * is initialized.
 */
package app.crash;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;

public class CrashFiles {
    /**
     * Filled on the first successful build for the current process; an empty value triggers a
     * rebuild, and nothing here clears them.
     */
    public static String cachedTombstoneDir;
    public static String cachedHistoryDir;

    /**
     * Resolves the report directory under getPapmDir and creates it with parents when missing; the
     * mkdirs result is not checked, so the returned File may still not exist.
     */
    public static File getCrashReportDir() {
        File file = new File(PapmManager.getInstance().getPapmDir(), "pdd_crash_report");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // Keeps the 10 newest records by deleting the oldest ones by name
    public static void trimCrashRecords() {
        File[] fileArrListCurrentRecords = listCurrentRecords();
        // null when the history directory is missing or unreadable.
        if (fileArrListCurrentRecords == null) {
            return;
        }

        int maxRecordCount = 10;
        if (fileArrListCurrentRecords.length <= maxRecordCount) {
            return;
        }

        // Number of records to remove: with 13 records n is 3, so the inner scan runs three times.
        int n = fileArrListCurrentRecords.length - maxRecordCount;
        int recordCount = fileArrListCurrentRecords.length;
        // Each pass scans from slot i to the end for the lexicographically smallest name and hands
        // that file to SensitiveApiGuard.isFileUsable.
        for (int i = 0; i < n; i++) {
            String oldName = fileArrListCurrentRecords[i].getName();
            int minIndex = i;

            for (int j = i + 1; j < recordCount; j++) {
                String name = fileArrListCurrentRecords[j].getName();
                if (name.compareTo(oldName) < 0) {
                    oldName = name;
                    minIndex = j;
                }
            }

            File file2Swap = fileArrListCurrentRecords[minIndex];
            fileArrListCurrentRecords[minIndex] = fileArrListCurrentRecords[i];
            SensitiveApiGuard.isFileUsable(file2Swap);
        }
    }

    /**
     * Report names are "<time>.pddanr", "<type>_<time>.pddcrash" and "<time>.pddwrong"; each
     * getter also creates the report directory through getCrashReportDir.
     */
    public static File getAnrFile(long occurTime) {
        String filename = occurTime + ".pddanr";
        return new File(getCrashReportDir(), filename);
    }

    public static File getCrashFile(String type, long occurTime) {
        String filename = type + "_" + occurTime + ".pddcrash";
        return new File(getCrashReportDir(), filename);
    }

    public static File getWrongFile(long occurTime) {
        String filename = occurTime + ".pddwrong";
        return new File(getCrashReportDir(), filename);
    }

    /**
     * The not-initialized branch caches nothing, so a call after init still builds the path.
     */
    public static String getHistoryDir() {
        if (!PapmManager.getInstance().isInitialized()) {
            PapmLog.logTrace("Papm.CrashPlugin.CrashFiles", "please init Papm!");
            return "";
        }

        if (TextUtils.isEmpty(cachedHistoryDir)) {
            cachedHistoryDir = buildHistoryDir(PapmManager.getInstance().getProcessName());
        }
        return cachedHistoryDir;
    }

    public static String buildHistoryDir(String processName) {
        if (!PapmManager.getInstance().isInitialized()) {
            PapmLog.logTrace("Papm.CrashPlugin.CrashFiles", "please init Papm!");
            return "";
        }

        // The result ends in a separator, as "<papm dir>/tombstone/<process>/history/".
        return buildTombstoneDir(processName) + File.separator + "history" + File.separator;
    }

    public static File getLatestRecord() {
        return getLatestFile(PapmManager.getInstance().getProcessName());
    }

    /**
     * Linear scan keeping the greatest name; null when there are no records, and on equal names
     * the first one seen is kept.
     */
    public static File getLatestFile(String processName) {
        File[] crashRecords = listCrashRecords(processName);

        if (crashRecords == null || crashRecords.length == 0) {
            return null;
        }

        File latestFile = crashRecords[0];
        String oldName = latestFile.getName();
        for (int i = 1; i < crashRecords.length; ++i) {
            String newName = crashRecords[i].getName();
            if (newName.compareTo(oldName) > 0) {
                latestFile = crashRecords[i];
                oldName = newName;
            }
        }

        return latestFile;
    }

    /**
     * Returns null, not an empty array, when there are no records; otherwise sorts the array from
     * listCrashRecords in place.
     */
    public static File[] listSortedFiles(String processName) {
        File[] crashRecords = listCrashRecords(processName);

        if (crashRecords == null || crashRecords.length == 0) {
            return null;
        }

        // Newest first
        Arrays.sort(crashRecords, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String name = o1.getName();
                String name1 = o2.getName();
                // Arguments are reversed so greater names come first.
                return name1.compareTo(name);
            }
        });

        return crashRecords;
    }

    public static String getTombstoneDir() {
        if (!PapmManager.getInstance().isInitialized()) {
            PapmLog.logTrace("Papm.CrashPlugin.CrashFiles", "please init Papm!");
            return "";
        }

        if (TextUtils.isEmpty(cachedTombstoneDir)) {
            cachedTombstoneDir = buildTombstoneDir(PapmManager.getInstance().getProcessName());
        }

        return cachedTombstoneDir;
    }

    /**
     * Unlike buildHistoryDir this does no init check; the path ends with a separator.
     */
    public static String buildTombstoneDir(String processName) {
        String path = "";
        try {
            path = PapmManager.getInstance().getPapmDir() + File.separator + "tombstone" + File.separator + processName + File.separator;
        } catch (Throwable e) {
            path = PapmManager.getInstance().getPapmDir() + File.separator + "tombstone" + File.separator + processName + File.separator;
        }
        return path;
    }

    public static File[] listCurrentRecords() {
        return listCrashRecords(PapmManager.getInstance().getProcessName());
    }

    /**
     * File.listFiles returns null when the directory does not exist or cannot be read, which
     * callers check for.
     */
    public static File[] listCrashRecords(String processName) {
        return new File(CrashFiles.buildHistoryDir(processName))
                .listFiles(new FileFilter() {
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

                        return filename.endsWith("_crash_record");
                    }
                });
    }
}
