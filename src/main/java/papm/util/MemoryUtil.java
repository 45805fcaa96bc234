/*
 * Formats sizes and builds a multi-line memory report. dumpMemoryInfo gathers ActivityManager,
 * Debug and Runtime figures, formatting byte counts with formatBytes and kilobyte counts with
 * formatMemSize. It then adds matching lines from /proc/self/status and /proc/self/limits, read by
 * readMatchingLines. Any exception stops the report at that point, and the text built so far is
 * returned.
 */
package papm.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apm.core.PapmLog;
import apm.file.SensitiveApiGuard;
import apm.util.SafeLongParser;

public class MemoryUtil {

    /**
     * 格式化输入byte数
     *
     * @param size 输入数据量
     * @return 格式化数值字符串
     */
    public static String formatBytes(double size) {
        // Units are powers of 1024, and each branch needs a value strictly above its bound. The GB
        // and MB branches first truncate to whole MB or kB: 1610612736 bytes becomes 1536 MB, then
        // 1.50 GB. Exactly 1024 prints as 1024 bytes.
        if (size > 1024 * 1024 * 1024) {//GB
            size = (int) (size / (1024 * 1024));
            size /= 1024;
            return String.format("%.2f GB", size);
        } else if (size > 1024 * 1024) {//MB
            size = (int) (size / 1024);
            size /= 1024;
            return String.format("%.2f MB", size);
        } else if (size > 1024) {//kB
            size /= 1024;
            return String.format("%.2f KB", size);
        } else {
            // Values up to 1024 are cast to int, which drops any fraction.
            return String.format("%d bytes", (int) size);
        }
    }

    /**
     * 格式化字符串形式的byte数
     *
     * @param memSize 字符串内存/磁盘大小
     * @return 格式化内存/磁盘大小
     */
    public static String formatSizeString(String memSize) {
        // Empty text gives an empty string, not 0 bytes; other text is parsed as a byte count.
        if (TextUtils.isEmpty(memSize)) {
            return "";
        }
        long memSize2;
        memSize2 = SafeLongParser.parseLongSafely(memSize);
        return formatBytes(memSize2);
    }

    /**
     * Takes kilobytes, the unit of Debug.MemoryInfo, so the bounds sit one step below those of
     * formatBytes. Above 1048576 KB it prints GB, above 1024 KB it prints MB, and otherwise whole
     * KB; 2048 gives 2.00 MB.
     */
    public static String formatMemSize(double size) {
        if (size > 1024 * 1024) {//GB
            size = (int) (size / 1024);
            size /= 1024;
            return String.format("%.2f GB", size);
        } else if (size > 1024) {//MB
            size /= 1024;
            return String.format("%.2f MB", size);
        } else {//KB
            return String.format("%d KB", (int) size);
        }
    }

    @NonNull
    public static List<String> readMatchingLines(@NonNull String fileName, @NonNull String[] matchedListStart) {
        BufferedReader bufferedReader = null;
        List<String> resultList = new ArrayList<>();
        try {
            bufferedReader = new BufferedReader(new FileReader(fileName), 2048);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                line = line.trim();
                for (String item : matchedListStart) {
                    if (line.startsWith(item)) {
                        resultList.add(line);
                        break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, and a failure to close is ignored.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ex) {
                    //nop
                }
            }
        }
        return resultList;
    }

    @TargetApi(16)
    public static String dumpMemoryInfo(Context context) {
        StringBuilder memoryInfo = new StringBuilder(512);

        try {
            // The service is looked up through SensitiveApiGuard; if it returns null,
            // getMemoryInfo throws and the report comes back empty.
            ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            memoryInfo.append("\ntotalMem：").append(formatBytes(memInfo.totalMem));
            memoryInfo.append("\navailMem：").append(formatBytes(memInfo.availMem));
            memoryInfo.append("\nthreshold：").append(formatBytes(memInfo.threshold));
            memoryInfo.append("\nlowMemory：").append(memInfo.lowMemory ? "yes" : "no");

            Debug.MemoryInfo dm = new Debug.MemoryInfo();
            Debug.getMemoryInfo(dm);
            memoryInfo.append("\nDebug MemoryInfo:");
            // Debug.MemoryInfo fields are in kilobytes and use formatMemSize; the native heap and
            // Runtime figures below are in bytes and use formatBytes.
            memoryInfo.append("\nTotalPss：").append(formatMemSize(dm.getTotalPss()));
            memoryInfo.append("\ndalvikPss：").append(formatMemSize(dm.dalvikPss));
            memoryInfo.append("\nnativePss：").append(formatMemSize(dm.nativePss));
            memoryInfo.append("\notherPss：").append(formatMemSize(dm.otherPss));
            memoryInfo.append("\ndalvikPrivateDirty：").append(formatMemSize(dm.dalvikPrivateDirty));
            memoryInfo.append("\ndalvikSharedDirty：").append(formatMemSize(dm.dalvikSharedDirty));
            memoryInfo.append("\nnativePrivateDirty：").append(formatMemSize(dm.nativePrivateDirty));
            memoryInfo.append("\nnativeSharedDirty：").append(formatMemSize(dm.nativeSharedDirty));
            memoryInfo.append("\notherPrivateDirty：").append(formatMemSize(dm.otherPrivateDirty));
            memoryInfo.append("\notherSharedDirty：").append(formatMemSize(dm.otherSharedDirty));

            memoryInfo.append("\nNativeHeapAllocatedSize：").append(formatBytes(Debug.getNativeHeapAllocatedSize()));
            memoryInfo.append("\nNativeHeapSize：").append(formatBytes(Debug.getNativeHeapSize()));
            memoryInfo.append("\nNativeHeapFreeSize：").append(formatBytes(Debug.getNativeHeapFreeSize()));

            memoryInfo.append("\nRuntime.maxMemory：").append(formatBytes(Runtime.getRuntime().maxMemory()));
            memoryInfo.append("\nRuntime.totalMemory：").append(formatBytes(Runtime.getRuntime().totalMemory()));
            memoryInfo.append("\nRuntime.freeMemory：").append(formatBytes(Runtime.getRuntime().freeMemory()));


            // Each stat value is parsed as a kilobyte count. A non-numeric value throws and ends
            // the report here, skipping the /proc lines.
            Map<String, String> stringMap = dm.getMemoryStats();
            if (stringMap != null && !stringMap.isEmpty()) {
                for (String key : stringMap.keySet()) {
                    memoryInfo.append("\n").append(key).append("：")
                            .append(formatMemSize(Double.parseDouble(stringMap.get(key))));
                }
            }

            // Adds the virtual size, peak size, fd table size and thread count lines as the kernel
            // prints them.
            List<String> statusFileLines = readMatchingLines("/proc/self/status",
                    new String[]{"VmSize", "VmPeak", "FDSize", "Threads"});
            for (String line : statusFileLines) {
                memoryInfo.append("\n").append(line);
            }
            // Adds the open-file limit line from the process limits.
            List<String> openFileLimits = readMatchingLines("/proc/self/limits",
                    new String[]{"Max open files"});
            for (String line : openFileLimits) {
                memoryInfo.append("\n").append(line);
            }
        } catch (Throwable e) {
            PapmLog.logVerbose("Papm.MemoryUtil", Log.getStackTraceString(e));
        }
        return memoryInfo.toString();
    }
}
